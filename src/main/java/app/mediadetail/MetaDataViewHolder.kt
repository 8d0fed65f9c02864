/*
 * Fills the metadata row of the media detail header with the like, mylist and comment counts, the
 * duration and the video id. Each label is a localized prefix string followed by a value. Numbers
 * and the duration are formatted through RelativeDateFormatter, and every label gets the same
 * meta-data text color. The adapter obtains holders through create for the metadata view type.
 */
package app.mediadetail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaDetailMetaBinding
import app.imageloader.RelativeDateFormatter
import jp.solveren.melrotia.R
import watch.WatchInfo

internal class MetaDataViewHolder constructor(
    private val binding: MediaDetailMetaBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Labels are built by plain string concatenation rather than a format resource, which the lint
     * check flags. The value follows the prefix directly, so any separator must be part of the
     * resource string.
     */
    @SuppressLint("SetTextI18n")
    fun bind(videoWatch: WatchInfo) {
        val context = binding.root.context
        val likeCountText = binding.mediaDetailLikeCount
        // Each count is read from videoWatch.video.count and formatted before it is appended.
        likeCountText.text =
            context.getString(R.string.media_detail_like_count) +
                    RelativeDateFormatter.formatNumber(videoWatch.video.count.like)
        likeCountText.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val mylistCountText = binding.mediaDetailMylistCount
        mylistCountText.text =
            context.getString(R.string.media_detail_mylist_count) +
                    RelativeDateFormatter.formatNumber(videoWatch.video.count.mylist)
        mylistCountText.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val commentCountText = binding.mediaDetailCommentCount
        commentCountText.text =
            context.getString(R.string.media_detail_comment_count) +
                    RelativeDateFormatter.formatNumber(videoWatch.video.count.comment)
        commentCountText.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val durationText = binding.mediaDetailDuration
        durationText.text =
            context.getString(R.string.media_detail_duration) +
                    RelativeDateFormatter.formatDuration(videoWatch.video.duration)
        durationText.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )

        val videoIdText = binding.mediaDetailVideoId
        // The id is appended as is, with no number formatting.
        videoIdText.text =
            context.getString(R.string.media_detail_video_id) + videoWatch.video.id
        videoIdText.setTextColor(
            ContextCompat.getColor(binding.root.context, R.color.media_detail_meta_data_text)
        )
    }

    companion object MetaDataViewHolderCompanion{
        fun create(parent: ViewGroup): MetaDataViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val binding = MediaDetailMetaBinding.inflate(LayoutInflater.from(parent.context),
                parent, false)
            return MetaDataViewHolder(binding)
        }
    }
}
