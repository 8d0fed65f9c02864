/*
 * Listens to the MotionLayout transition between the full player and the mini player. The shared
 * Ref holder is false while a transition runs and true once it completes. On completion the view
 * type is updated through MiniPlayerStateHandler, and the layout's y is aligned with the view of
 * the state it reached.
 */
package jp.solveren.melrotia.ui.player

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import jp.solveren.melrotia.R
import kotlin.jvm.internal.Ref
import commonutil.Logger

/**
 * 遷移リスナ
 */
class TransitionListener(
    private val holder: Ref.BooleanRef,
    private val fragment: PlayerFragment
) : MotionLayout.TransitionListener {
    override fun onTransitionChange(
        motionLayout: MotionLayout?,
        startId: Int,
        endId: Int,
        progress: Float
    ) {
        Logger.logDebug(PlayerFragment.TAG, "onTransitionChange y: ${fragment.binding.playerDefaultView.y}")
    }

    override fun onTransitionStarted(
        motionLayout: MotionLayout?,
        startId: Int,
        endId: Int
    ) {
        // The layout's y is reset so that every transition starts from the top.
        motionLayout?.y = 0.0f
        holder.element = false
    }

    override fun onTransitionTrigger(
        motionLayout: MotionLayout?,
        triggerId: Int,
        positive: Boolean,
        progress: Float
    ) {
        // no op
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        val stateHandler = MiniPlayerStateHandler(fragment)
        // The flag is set even when motionLayout is null.
        holder.element = true

        if (motionLayout != null) {
            stateHandler(motionLayout)

            Logger.logDebug(PlayerFragment.TAG, "completed y: ${fragment.binding.playerDefaultView.y}")

            // 遷移後の状態に応じたビューのY座標をMotionLayoutに適用する
            val child: View = if (motionLayout.currentState == R.id.mini_player_end) {
                fragment.binding.playerMiniPlayer
            } else {
                motionLayout.setProgress(0.0f)
                fragment.binding.playerDefaultView.setY(0.0f)
                fragment.binding.playerDefaultView
            }
            motionLayout.y = child.y
        }
    }
}
