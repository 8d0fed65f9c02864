/*
 * Keeps the RecyclerView hidden until scrolling settles on a snap position. On each idle state it
 * measures the horizontal distance to the snap target. A distance of zero while hidden shows the
 * list and hands this listener to m1. Otherwise it posts a task that does the same after 1000 ms
 * if the list is still hidden. Showing the list also sets the player state to IDLE when nothing is
 * playing.
 */
package jp.solveren.melrotia.ui.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import logging.LOG

/**
 * スナップ位置に移動後に表示切り替えを行うためのリスナ
 */
class SnapScrollListener(
    private val fragment: PlayerFragment,
    private val recyclerView: RecyclerView,
    private val snapHelper: SnapHelper
) : RecyclerView.OnScrollListener() {

    // スナップ遅延実行間隔[ms]
    private val snapDelayMs = 1000L

    override fun onScrollStateChanged(
        rv: RecyclerView,
        newState: Int
    ) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // When no offset can be computed, the list is shown at once but m1 is not called here.
            findSnapOffset(rv)?.let {
                LOG.d(PlayerFragment.TAG, "snapped state:IDLE dx: $it")
                // A zero offset on an already visible list falls to the else branch, and the
                // posted task then does nothing.
                if (it == 0 && rv.visibility != View.VISIBLE) {
                    // スナップ済みなので表示してリスナを外す
                    showRecycler(rv)
                    recyclerView.m1(this)
                } else {
                    // Every idle event with a nonzero offset posts another task, and none is
                    // cancelled. After the first one shows the list, the others find it visible
                    // and do nothing.
                    rv.postDelayed(createSnapTask(rv), snapDelayMs)
                }
            } ?: showRecycler(rv)
        }
    }

    private fun showRecycler(rv: RecyclerView) {
        // Invisibleを解除してRecyclerViewを表示する
        rv.visibility = View.VISIBLE

        // When playback is running, the state is left as it is.
        if (!fragment.viewModel.isPlaying()) {
            // 再生していない時のみステートをIDLEにする
            fragment.setPlayerState(PlayerStatus.State.IDLE)
        }
    }

    /**
     * スナップ対象のアイテムまでのX方向の距離
     */
    private fun findSnapOffset(recyclerView: RecyclerView): Int? {
        // Without a layout manager, or when f finds no snap view, the result is null.
        val layoutManager = recyclerView.layoutManager ?: return null
        return snapHelper.f(layoutManager)?.let {
            // Index 0 of the distance array is the x distance.
            snapHelper.calculateDistanceToFinalSnap(layoutManager, it)?.get(0)
        }
    }

    /**
     * しばらくしてから表示を切り替えるタスクを作成
     */
    private fun createSnapTask(rv: RecyclerView): Runnable {
        // Inside this lambda, this is the SnapScrollListener itself, because a lambda has no
        // receiver of its own.
        return Runnable { snapIfHidden(rv, this, recyclerView) }
    }

    private fun snapIfHidden(
        rv: RecyclerView,
        listener: SnapScrollListener,
        target: RecyclerView
    ) {
        if (rv.visibility != View.VISIBLE) {
            // まだ非表示であればスナップされたものとして表示・削除を行う
            listener.showRecycler(rv)
            target.m1(listener)
        }
    }
}
