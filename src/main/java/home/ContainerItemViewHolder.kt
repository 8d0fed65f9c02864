/*
 * Binds one HomeVideoItem to a row of a horizontal home list and forwards taps on that row to
 * callbacks supplied by the caller. The adapter creates the holder through create and calls bind
 * for each position. bind picks how the tag is shown from the adapter's content type, wires click
 * and long-click on the root container, and starts a thumbnail load. Rows are recycled, so every
 * branch sets the visibility of each tag view it touches; this keeps a row from showing state left
 * over from an earlier item.
 */
package home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeItemBinding
import app.imageloader.ImageLoader
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class ContainerItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val binding: HomeItemBinding = HomeItemBinding.bind(itemView)

    fun bind(
        item: HomeVideoItem,
        contentType: HomeContentAdapter.ContentType,
        onClickListener: (HomeVideoItem) -> Unit,
        onLongClickListener: (HomeVideoItem) -> Boolean
    ) {
        binding.apply {
            itemTitle.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.home_container_title_text
                )
            )
            itemTitle.text = item.title

            // Recommended rows show the tag beside an icon and hide the label box, while trend
            // rows do the reverse, so each branch sets both groups of views.
            when (contentType) {
                HomeContentAdapter.ContentType.RECOMMENDED_VIDEO -> {
                    homeItemLabelContainer.visibility = View.GONE

                    item.tag?.let {
                        tagIcon.visibility = View.VISIBLE
                        itemTag.visibility = View.VISIBLE
                        tagIcon.setImageResource(R.drawable.ic_home_tag)
                        itemTag.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.home_item_title_text
                            )
                        )
                        itemTag.text = it
                    } ?: run {
                        tagIcon.visibility = View.GONE
                        itemTag.visibility = View.GONE
                    }
                }

                HomeContentAdapter.ContentType.TREND_WORK -> {
                    tagIcon.visibility = View.GONE
                    itemTag.visibility = View.GONE

                    homeItemLabelContainer.visibility = View.VISIBLE
                    homeItemLabelText.text = item.tag
                }
            }

            homeItemRootContainer.setOnClickListener {
                dispatchClick(onClickListener, item, it)
            }
            // The Boolean from the long-click listener is returned to the framework, where true
            // marks the press as consumed.
            homeItemRootContainer.setOnLongClickListener {
                dispatchLongClick(onLongClickListener, item, it)
            }
            ImageLoader.loadUrlWithPlaceholder(
                itemView.context,
                item.thumbnailUrl ?: "",
                itemThumbnail,
                listOf(ImageLoader.ImageTransform.CENTER_CROP)
            )
        }
    }

    private fun dispatchClick(
        onClickListener: (HomeVideoItem) -> Unit,
        item: HomeVideoItem,
        view: View
    ) {
        view.notPressTwice()
        onClickListener.invoke(item)
    }

    private fun dispatchLongClick(
        onLongClickListener: (HomeVideoItem) -> Boolean,
        item: HomeVideoItem,
        view: View
    ): Boolean {
        return onLongClickListener.invoke(item)
    }

    companion object {
        fun create(parent: ViewGroup): ContainerItemViewHolder {
            // The row is inflated with attachToRoot set to false because RecyclerView adds the row
            // to its parent itself.
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.home_container_item, parent, false)
            return ContainerItemViewHolder(view)
        }
    }
}
