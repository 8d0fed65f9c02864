/*
 * Binds one tag chip, with its name, a fixed text color and a fixed background, and reports a
 * click with the name through clickListener.
 */
package jp.solveren.melrotia.ui.player

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaDetailTagItemBinding
import app.tag.Tag
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

/**
 * タグ一覧カスタム表示
 */
class TagViewHolder(private val binding: MediaDetailTagItemBinding)
	: RecyclerView.ViewHolder(binding.root) {
	var clickListener: TagClickListener? = null

	fun bind(tag: Tag) {
		// Set on every bind so a recycled holder reports the tag it currently shows.
		binding.root.setSafeClickListener {
			clickListener?.onTagClick(tag.name)
		}
		binding.tagText.text = tag.name
		binding.tagText
			.setTextColor(ContextCompat.getColor(binding.root.context, R.color.media_detail_tag_text))
		binding.container.background = ContextCompat.getDrawable(
			binding.root.context, R.drawable.media_detail_tag_item_background)
	}

	interface TagClickListener {
		fun onTagClick(tag: String)
	}

	companion object {
		fun from(parent: ViewGroup): TagViewHolder {
			// Inflated without a parent, so the item root's layout parameters are not resolved
			// against the RecyclerView.
			val binding = MediaDetailTagItemBinding.inflate(LayoutInflater.from(parent.context))
			return TagViewHolder(binding)
		}
	}
}
