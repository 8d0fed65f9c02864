/*
 * Lists tags through TagViewHolder and forwards a tapped tag's name to tagSelectListener.
 */
package jp.solveren.melrotia.ui.player

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tag.Tag

/**
 * 一覧文字列を保持するAdapter
 */
class TagListAdapter: RecyclerView.Adapter<TagViewHolder>(){

    var tags: List<Tag> = emptyList()
        set(value) {
            field = value
            // Any reassignment rebinds every row, with no per-item diffing.
            notifyDataSetChanged()
        }

    var tagSelectListener: TagSelectListener? = null

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(tags[position])
        // A fresh listener per bind reads tagSelectListener at tap time, so a listener set later
        // still takes effect for rows already bound.
        holder.clickListener = object : TagViewHolder.TagClickListener {
            override fun onTagClick(tag: String) {
                tagSelectListener?.onTagSelected(tag)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder.Companion.from(parent)
    }

    override fun getItemCount(): Int = tags.size

    interface TagSelectListener {
        fun onTagSelected(tag: String)
    }
}
