package jp.solveren.melrotia.ui.player

import analytics.ReproEvent
import analytics.ReproEventTracker
import android.view.View
import androidx.fragment.app.Fragment
import jp.solveren.melrotia.ui.OwnerRouter

class PlayerFragment : Fragment() {

    private fun createMediaSummaryListener(onClose: () -> Unit) =
        object : PlayerMediaSummaryView.Listener {
            override fun onClickVideo() {
                val currentVideo = viewModel.currentVideo.value ?: return
                // Tracked only when both id and title are known; opening the detail below needs
                // only the id.
                if (currentVideo.title != null && currentVideo.videoId != null) {
                    ReproEventTracker.track(
                        ReproEvent.PlayerVideoClick(currentVideo.videoId, currentVideo.title)
                    )
                }
                currentVideo.videoId?.let { showVideoDetail(it) }
            }

            override fun onClickLike(isLiked: Boolean) {
                // isLiked is the state before the tap, so a liked video gets unliked; only new
                // likes are tracked.
                if (isLiked) {
                    viewModel.unlike()
                } else {
                    val currentVideo = viewModel.currentVideo.value
                    if (currentVideo != null && currentVideo.title != null && currentVideo.videoId != null) {
                        ReproEventTracker.track(
                            ReproEvent.PlayerLike(currentVideo.videoId, currentVideo.title)
                        )
                    }
                    viewModel.like()
                }
            }

            override fun onClickOwner() {
                // Nothing happens while the fragment is detached or the current video has no
                // owner.
                val activity = activity ?: return
                val owner = viewModel.currentVideo.value?.owner ?: return
                OwnerRouter.open(activity, owner)
            }

            override fun onClickClose() {
                onClose()
            }
        }

    private fun createCloseClickListener(onClose: () -> Unit): (View) -> Unit = { onClose() }
}
