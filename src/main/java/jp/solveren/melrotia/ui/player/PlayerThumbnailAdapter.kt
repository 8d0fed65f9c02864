/*
 * Supplies the thumbnail carousel: a plain list of video infos, replaced in full by submitVideos
 * and bound one item at a time to PlayerThumbnailViewHolder. The item size and side margin live in
 * companion fields that updateThumbnailSize sets and that each new holder applies once, just
 * before it is first drawn. The sabi flag is passed to holders on bind.
 */
package jp.solveren.melrotia.ui.player

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R
import app.imageloader.ScreenMetrics

internal class PlayerThumbnailAdapter : RecyclerView.Adapter<PlayerThumbnailViewHolder>() {
    /**
     * Replaced in full by submitVideos; positions match the queue order in the view model.
     */
    private val items = mutableListOf<PlayerViewModel.VideoInfo>()

    /**
     * Applies only to later binds, because setSabiModeEnabled does not notify the adapter.
     */
    private var sabiModeEnabled = false

    // Stores the thumbnail size and the horizontal margin applied to every item
    internal fun updateThumbnailSize(context: Context, size: Float) {
        val screenMargin = ScreenMetrics.dpToPx(context, 20f)
        thumbnailSize = size.toInt()
        // Example: with 20 dp equal to 60 px and a size of 300, the margin is (60 - 300 * 0.08 /
        // 2) / 2 = (60 - 12) / 2 = 24 px on each side.
        thumbnailMargin = ((screenMargin - size * 0.08f / 2f) / 2f).toInt()
    }

    internal fun setSabiModeEnabled(enabled: Boolean) {
        sabiModeEnabled = enabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerThumbnailViewHolder {
        val playerThumbnailViewHolder = PlayerThumbnailViewHolder.build(parent)
        val rootView = playerThumbnailViewHolder.itemView
        // Runs on the holder's first draw, so it uses whatever size and margin are stored at that
        // moment; holders created before updateThumbnailSize keep the sizes from the layout.
        rootView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // removes the current listener, otherwise it repeats
                rootView.viewTreeObserver.removeOnPreDrawListener(this)

                val thumbnailMargin = thumbnailMargin
                if (thumbnailMargin != null) {
                    val layoutParams = rootView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.marginStart = thumbnailMargin
                    layoutParams.marginEnd = thumbnailMargin
                    rootView.layoutParams = layoutParams
                }
                val thumbnailSize = thumbnailSize
                if (thumbnailSize != null) {
                    rootView
                        .findViewById<ViewGroup>(R.id.player_thumbnail_card)!!
                        .run {
                            val layoutParams = layoutParams
                            layoutParams.width = thumbnailSize
                            layoutParams.height = thumbnailSize
                            this.layoutParams = layoutParams
                        }
                }
                // Returning false cancels this draw pass, so the frame is drawn again with the new
                // layout params.
                return false
            }
        })
        return playerThumbnailViewHolder
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun submitVideos(videoInfoList: List<PlayerViewModel.VideoInfo>) {
        items.clear()
        items.addAll(videoInfoList)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PlayerThumbnailViewHolder, position: Int) {
        holder.bindVideoInfo(items[position], sabiModeEnabled)
    }

    companion object {
        private val TAG = PlayerThumbnailAdapter::class.java.simpleName

        /**
         * Stored in the companion, so every adapter instance shares the values, and they remain
         * after the list is gone. Both stay null until the first updateThumbnailSize.
         */
        var thumbnailSize: Int? = null
            private set

        var thumbnailMargin: Int? = null
            private set
    }
}
