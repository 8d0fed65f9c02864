/*
 * Fills the thumbnail row of the media detail header from one WatchInfo: the title, owner name,
 * post date, view count and thumbnail image. All text fields share the meta-data text color. The
 * date and the count go through RelativeDateFormatter after a localized prefix. Clicking the owner
 * name container calls the callback passed to bind, and the adapter creates holders through
 * create.
 */
package app.mediadetail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaDetailItemBinding
import app.imageloader.ImageLoader
import app.imageloader.RelativeDateFormatter
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R
import watch.WatchInfo

@SuppressLint("SetTextI18n")
internal class ThumbnailViewHolder constructor(private val binding: MediaDetailItemBinding)
    : RecyclerView.ViewHolder(binding.root) {
    fun bind(videoWatch: WatchInfo, onUserNameClickListener: () -> Unit) {
        val context = binding.root.context
        val title = binding.title
        title.text = videoWatch.video.title
        title.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val userNameContainer = binding.ownerNameContainer
        userNameContainer.setSafeClickListener { onUserNameClickListener() }
        val ownerName = binding.ownerName
        // Uses the owner's nickname, then the channel name, then "-" when both are missing.
        ownerName.text = videoWatch.owner?.nickname ?: videoWatch.channel?.getName() ?: "-"
        ownerName.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val postDate = binding.postDate
        // The prefix and the date are concatenated with no separator added here, which is why the
        // lint check is suppressed at class level.
        postDate.text =
            context.getString(R.string.media_detail_post_date) +
                    RelativeDateFormatter.formatUploadDate(videoWatch.video.registeredAt)
        postDate.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val viewCount = binding.viewCount
        viewCount.text =
            context.getString(R.string.media_detail_view_count) +
                    RelativeDateFormatter.formatNumber(videoWatch.video.count.view)
        viewCount.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        ImageLoader.loadUrlWithPlaceholder(
            binding.root.context,
            videoWatch.video.thumbnail.middleUrl ?: videoWatch.video.thumbnail.url,
            binding.thumbnail,
            listOf(ImageLoader.ImageTransform.CENTER_CROP,
                ImageLoader.ImageTransform.CROP_SQUARE_TRANSFORMATION)
        )
    }

    companion object ThumbnailViewHolderCompanion{
        fun create(parent: ViewGroup): ThumbnailViewHolder {
            // attachToRoot is false because the RecyclerView adds the row itself.
            val binding = MediaDetailItemBinding.inflate(LayoutInflater.from(parent.context),
                parent, false)
            return ThumbnailViewHolder(binding)
        }
    }
}
