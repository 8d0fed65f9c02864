/*
 * Binds one MylistSummary into an inflated tile layout. bind sets the name, its text colour and
 * the thumbnail strip, and sends container taps through onItemClicked, which calls notPressTwice
 * on the tapped view before handing the summary to the callback.
 */
package usertop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.binding.UserTopVelveViaListItemBinding

import app.ui.util.notPressTwice

import jp.solveren.melrotia.R

import mylist2.MylistSummary

class ThreeTileViewHolder(private val binding: UserTopVelveViaListItemBinding)
    :RecyclerView.ViewHolder(binding.root)  {
    companion object{
        /**
         * attachToRoot is false because RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup) = ThreeTileViewHolder(
            UserTopVelveViaListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        private fun onItemClicked(onClickListener: ((MylistSummary)->Unit), item: MylistSummary, view: View){
            view.notPressTwice()
            (onClickListener?.invoke(item))
        }
    }
    fun bind(item: MylistSummary, onClickListener:(MylistSummary)->Unit){
        binding.container.setOnClickListener { view -> onItemClicked(onClickListener,item,view) }
        binding.description.setTextColor(ContextCompat.getColor(binding.root.context,
            R.color.home_container_title_text))
        binding.description.text = item.name
        // Sample items with no video or no thumbnail URL are dropped. For example, three samples
        // where one lacks a video yield two URLs.
        binding.thumbnails.setImageUrls(item.sampleItems.mapNotNull { it.video?.thumbnailUrl })
    }
}
