/*
 * Binds one mylist entry into a row: the title and description texts with fixed colours, a balloon
 * background behind the description, and the entry's image URLs into the thumbnail view. Click and
 * long-click are forwarded to callbacks the caller supplies, and create inflates the row's layout.
 */
package home2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeTwitterMylistItemBinding
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HomeMylistViewHolder(private val binding: HomeTwitterMylistItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        item: HomeTwitterMylistItem,
        onItemClick: (item: HomeTwitterMylistItem) -> Unit,
        onItemLongClick: (item: HomeTwitterMylistItem) -> Boolean
    ) {
        // Listeners are reassigned on each bind so a recycled holder reports the item it currently
        // shows.
        binding.itemContainer.setOnClickListener {
            it.notPressTwice()
            onItemClick(item)
        }
        binding.itemContainer.setOnLongClickListener {
            // The callback's Boolean goes back to Android as whether the long press was consumed.
            onItemLongClick(item)
        }

        binding.itemTitle.run {
            setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_container_title_text))
            text = item.name
        }
        binding.description.run {
            setTextColor(ContextCompat.getColor(binding.root.context, R.color.home_item_title_text))
            text = item.description
        }
        binding.descriptionContainer.setBackgroundResource(R.drawable.ic_home_tweet_balloon)
        binding.thumbnails.setImageUrls(item.imageUrls)
    }

    companion object {
        fun create(parent: ViewGroup): HomeMylistViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return HomeMylistViewHolder(
                HomeTwitterMylistItemBinding.inflate(inflater, parent, false)
            )
        }
    }
}
