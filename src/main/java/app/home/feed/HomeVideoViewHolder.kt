/*
 * Fills one reusable play-history card with a title, an optional tag line with an icon, and one
 * thumbnail. bindCard is the shared path; the three item-specific methods map their item onto its
 * parameters and wrap the listeners in closures. bindCardWithSubtitle calls bindCard and then sets
 * title, tag, icon, click listener and image again, so its final state comes from that second
 * pass, while the long-click listener set by bindCard stays. Factory.create inflates the layout
 * that the binding field then attaches to.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeItemBinding
import app.db.mediacache.PlayHistoryType
import app.imageloader.ImageLoader
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class HomeVideoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Binds to the view the holder was built with, which Factory.create inflates from
     * home_container_item.
     */
    val binding: HomeItemBinding = HomeItemBinding.bind(view)

    fun bindCard(
        title: String?,
        subtitle: String?,
        thumbnailUrl: String?,
        type: PlayHistoryType?,
        onClick: () -> Unit,
        onLongClick: (() -> Boolean)? = null
    ) {
        with(binding.itemTitle) {
            setTextColor(ContextCompat.getColor(itemView.context, R.color.home_container_title_text))
            text = title
        }
        // The label container is hidden on every bind.
        binding.homeItemLabelContainer.visibility = View.GONE
        when (type) {
            PlayHistoryType.SINGLE -> {
                binding.tagIcon.visibility = View.VISIBLE
                binding.tagIcon.setImageResource(R.drawable.ic_home_user)
            }

            PlayHistoryType.URL_SCHEME -> {
                binding.tagIcon.visibility = View.VISIBLE
                binding.tagIcon.setImageResource(R.drawable.ic_home_playback)
            }

            else -> {
                binding.tagIcon.visibility = View.GONE
            }
        }
        // Runs after the type switch: a null subtitle hides the icon even for SINGLE or
        // URL_SCHEME, and a non-null subtitle makes the icon visible without choosing an image for
        // it.
        if (subtitle != null) {
            binding.tagIcon.visibility = View.VISIBLE
            binding.itemTag.visibility = View.VISIBLE
            with(binding.itemTag) {
                setTextColor(ContextCompat.getColor(itemView.context, R.color.home_item_title_text))
                text = subtitle
            }
        } else {
            binding.tagIcon.visibility = View.GONE
            binding.itemTag.visibility = View.GONE
        }
        binding.homeItemRootContainer.setOnClickListener { view ->
            view.notPressTwice()
            onClick()
        }
        // Returns false when no long-click callback was given, so the event is not consumed.
        binding.homeItemRootContainer.setOnLongClickListener {
            onLongClick?.invoke() ?: false
        }
        // A URL takes precedence. The bundled introduction image is used only for EVNOTEC_AD with
        // no URL.
        if (thumbnailUrl != null) {
            ImageLoader.loadUrlWithPlaceholder(
                context = itemView.context,
                url = thumbnailUrl,
                imageView = binding.itemThumbnail,
                options = listOf(ImageLoader.ImageTransform.CENTER_CROP)
            )
        } else if (type == PlayHistoryType.EVNOTEC_AD) {
            ImageLoader.loadResource(
                context = itemView.context,
                resourceId = R.drawable.thumbnail_home_video_introduction,
                imageView = binding.itemThumbnail,
                options = listOf(ImageLoader.ImageTransform.CENTER_CROP)
            )
        }
    }

    fun bindThumbnailItem(item: PlayHistoryItem.ObviLix, onClickListener: (PlayHistoryItem) -> Unit, onLongClickListener: (PlayHistoryItem) -> Boolean) {
        // Passes no thumbnail URL and no subtitle, so an image is loaded only for EVNOTEC_AD
        // entries and the tag row is hidden.
        bindCard(
            title = item.title,
            subtitle = null,
            thumbnailUrl = null,
            type = item.playHistoryType,
            onClick = {
                onClickListener(item)
            },
            onLongClick = {
                onLongClickListener(item)
            }
        )
    }

    fun bindCardWithSubtitle(
        item: PlayHistoryItem.Single,
        onClickListener: (PlayHistoryItem) -> Unit,
        onLongClickListener: (PlayHistoryItem) -> Boolean
    ) {
        bindCard(
            title = item.title,
            subtitle = item.ownerName,
            thumbnailUrl = item.thumbnailUrl,
            type = item.playHistoryType,
            onClick = {
                onClickListener(item)
            },
            onLongClick = {
                onLongClickListener(item)
            }
        )
        // After bindCard, this sets the user icon whenever ownerName is non-null, whatever the
        // entry's type.
        with(binding.itemTitle) {
            setTextColor(ContextCompat.getColor(itemView.context, R.color.home_container_title_text))
            text = item.title
        }
        binding.homeItemLabelContainer.visibility = View.GONE
        if (item.ownerName != null) {
            binding.tagIcon.visibility = View.VISIBLE
            binding.itemTag.visibility = View.VISIBLE
            binding.tagIcon.setImageResource(R.drawable.ic_home_user)
            with(binding.itemTag) {
                setTextColor(ContextCompat.getColor(itemView.context, R.color.home_item_title_text))
                text = item.ownerName
            }
        } else {
            binding.tagIcon.visibility = View.GONE
            binding.itemTag.visibility = View.GONE
        }
        // Replaces the click listener set by bindCard with one that does the same work.
        binding.homeItemRootContainer.setOnClickListener {
            it.notPressTwice()
            onClickListener(item)
        }
        // 画像読み込み
        ImageLoader.loadUrlWithPlaceholder(
            context = itemView.context,
            url = item.thumbnailUrl,
            imageView = binding.itemThumbnail,
            options = listOf(ImageLoader.ImageTransform.CENTER_CROP)
        )
    }

    fun bindContinuousPlay(item: PlayHistoryItem.UrlSchemePlaylist, onClickListener: (PlayHistoryItem) -> Unit) {
        // Uses the media title when the entry has no title; the subtitle is always the
        // continuous_play string, so the tag row is always shown.
        val title = item.title ?: item.mediaTitle
        bindCard(
            title = title,
            subtitle = binding.root.context.getString(R.string.continuous_play),
            thumbnailUrl = item.thumbnailUrl,
            type = item.playHistoryType,
            onClick = {
                onClickListener(item)
            },
            onLongClick = null
        )
    }

    companion object Factory {
        fun create(parent: ViewGroup): HomeVideoViewHolder {
            return HomeVideoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.home_container_item, parent, false)
            )
        }
    }
}
