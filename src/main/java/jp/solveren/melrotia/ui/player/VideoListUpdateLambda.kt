/*
 * Applies a new video list to the thumbnail adapter: controls are enabled only while no JaltaVo is
 * pending, the list is submitted, and the view then scrolls to the view model's current index
 * through the snap helper.
 */
package jp.solveren.melrotia.ui.player

import androidx.recyclerview.widget.PagerSnapHelper
import jp.solveren.melrotia.ui.player.PlayerViewModel.VideoInfo

class VideoListUpdateLambda(private val adapter: PlayerThumbnailAdapter, private val fragment: PlayerFragment, private val viewHolder: PagerSnapHelper) : Function1<List<VideoInfo>, Unit> {
    override fun invoke(videoInfoList: List<VideoInfo>) {
        // 操作無効
        adapter.setControllerEnabled(!getViewModel(fragment).isJaltaVoPending)
        adapter.submitVideos(videoInfoList)

        fragment.scrollToCurrentItem(getViewModel(fragment).currentIndex, viewHolder)
    }
}
