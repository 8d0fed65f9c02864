/*
 * Maps the MotionLayout state reached after a transition to a view type in the view model. The
 * default state gives DEFAULT and the mini end state gives MINI_PLAYER. Any other state leaves the
 * view type unchanged. TransitionListener calls it when a transition completes.
 */
package jp.solveren.melrotia.ui.player

import androidx.constraintlayout.motion.widget.MotionLayout
import jp.solveren.melrotia.R

/**
 * ミニプレイヤーへの状態変化を処理する
 */
class MiniPlayerStateHandler(
    private val fragment: PlayerFragment
) : Function1<MotionLayout, Unit> {
    override fun invoke(motion: MotionLayout) {
        when (motion.currentState) {
            R.id.mini_player_default -> {
                // 通常のプレイヤー表示に遷移した
                fragment.viewModel.updateViewType(PlayerViewModel.ViewType.DEFAULT)
            }
            R.id.mini_player_end -> {
                // ミニプレイヤー表示に遷移した
                fragment.viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
            }
            else -> {
                // no op
            }
        }
    }
}
