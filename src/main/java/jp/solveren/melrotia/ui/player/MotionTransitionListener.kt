/*
 * Keeps the player's MotionLayout, the view model's view type and a shared boolean in step with
 * layout transitions. The shared BooleanRef is set false when a transition starts and true when
 * one completes. On completion the view type follows the end state, and the layout is either
 * placed at the y of a bound view for the mini player or reset to the top.
 */
package jp.solveren.melrotia.ui.player

import androidx.constraintlayout.motion.widget.MotionLayout
import commonutil.Logger
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.player.PlayerViewModel.ViewType
import kotlin.jvm.internal.Ref

class MotionTransitionListener(private val transitioning: Ref.BooleanRef, private val fragment: PlayerFragment) : MotionLayout.TransitionListener {
    /**
     * アニメーションの途中
     *
     * @param motionLayout [MotionLayout]
     * @param startId 元レイアウトID
     * @param endId 先レイアウトID
     * @param progress 進行度
     */
    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        Logger.logDebug(getTag(), "onTransitionChange y: ${getBindingStatic(fragment).v.y}")
    }

    /**
     * アニメーション完了
     *
     * @param motionLayout [MotionLayout]
     * @param currentId 完了後のレイアウトID
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        transitioning.element = true
        if (motionLayout != null) {
            // States other than full_player and mini_player leave the view type unchanged but
            // still take the reset branch below.
            if (motionLayout.currentState == R.id.full_player) {
                getViewModel(fragment).updateViewType(ViewType.DEFAULT)
            }
            else if (motionLayout.currentState == R.id.mini_player) {
                getViewModel(fragment).updateViewType(ViewType.MINI_PLAYER)
            }
            Logger.logDebug(getTag(), "completed y: ${getBindingStatic(fragment).v.y}")
            if (motionLayout.currentState == R.id.mini_player) {
                // Moves the layout to the y of binding member z.
                motionLayout.y = getBindingStatic(fragment).z.y
            }
            else {
                // Any state other than mini_player resets progress and moves v and the layout back
                // to y 0.
                motionLayout.progress = 0F
                getBindingStatic(fragment).v.y = 0F
                motionLayout.y = getBindingStatic(fragment).v.y
            }
        }
    }

    /**
     * アニメーションスタート
     *
     * @param motionLayout [MotionLayout]
     * @param startId 元レイアウトID
     * @param endId 先レイアウトID
     */
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        // Clears any y offset left from a mini-player completion before the new transition runs.
        motionLayout?.y = 0F
        transitioning.element = false
    }

    /**
     * トリガー発火
     *
     * @param motionLayout [MotionLayout]
     * @param triggerId トリガーID
     * @param positive 正方向か
     * @param progress 進行度
     */
    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {

    }
}
