/*
 * Dispatches touches by hand to the player MotionLayout and, while playerViewModel reports the
 * mini player, also to miniPlayerGestureArea. A view gets an event only if it is enabled, the
 * touch is in its bounds and it accepted the gesture's earlier events. During a transition, a
 * touch in the strip below the mini player is also withheld unless the gesture began on the mini
 * player. While animationCompleted returns false, the MotionLayout gets every event. With
 * motionLayout unset, nothing is routed.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import jp.solveren.melrotia.R

/**
 * 動画詳細トップのConstraintLayout
 */
class PlayerTopConstraintLayout(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {
    var motionLayout: MotionLayout? = null
        set (value) {
            field = value
        }
    var miniPlayerView: View? = null
    var miniPlayerGestureArea: View? = null

    // アニメーションが完了していない間はMotionLayoutに常にタッチイベントを渡す
    var animationCompleted : () -> Boolean = { false }
    // ミニプレイヤー表示中かどうかの判定にこのViewModelを参照する
    var playerViewModel : PlayerViewModel? = null

    // ミニプレイヤー上でDownしてからUp/Cancelまでtrueになるフラグ
    private var gestureStarted: Boolean = false

    private val hitRect = Rect()

    /**
     * Per child, keyed by hashCode, whether it accepted the previous event of the current gesture;
     * missing keys count as accepted, and the map is cleared when the gesture ends.
     */
    private val dispatchResults = SparseBooleanArray()

    // ボトムナビゲーションの高さ
    private val bottomNavigationHeight =
        context.resources.getDimension(R.dimen.bottom_navigation_height).toInt()


    init {
        // 子Viewにフォーカスを渡さない
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Focusable must stay true, since dispatch only routes in-bounds touches while this view
        // is focusable.
        isFocusable = true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var value = false
        if (!onFilterTouchEventForSecurity(ev)) {
            return super.dispatchTouchEvent(ev)
        }
        ev ?: return super.dispatchTouchEvent(ev)

        // ミニプレイヤー表示中はMotionLayoutとミニプレイヤーのジェスチャー領域に、それ以外はMotionLayoutだけにイベントを伝播する
        val dispatchViews : List<View> = if (playerViewModel?.viewType?.value == PlayerViewModel.ViewType.MINI_PLAYER) {
            if (motionLayout != null && miniPlayerGestureArea != null) {
                listOf(motionLayout!!, miniPlayerGestureArea!!)
            } else {
                emptyList()
            }
        } else {
            if (motionLayout != null) {
                listOf(motionLayout!!)
            } else {
                emptyList()
            }
        }


        // MiniPlayerView領域判定矩形を取得、その下にBottomNavigationViewの高さ分の矩形を作る
        val miniPlayerBound = Rect()
        miniPlayerView?.getHitRect(miniPlayerBound)
        // Strip the height of the bottom navigation directly under the mini player; an unset
        // miniPlayerView gives a zero-width strip that matches no touch.
        val miniPlayerContainerBound = Rect(
            miniPlayerBound.left,
            miniPlayerBound.bottom,
            miniPlayerBound.right,
            miniPlayerBound.bottom + bottomNavigationHeight)

        // MotionLayout展開中にミニプレイヤー下のボトムナビゲーション領域に触れたかどうか
        val isMiniPlayerView : Boolean = if (
            miniPlayerContainerBound.contains(ev.x.toInt(), ev.y.toInt()) &&
            (motionLayout?.progress ?: 0.0f) > 0.0f) {
            true
        } else {
            false
        }

        // MotionLayout展開中にミニプレイヤー上でDownした場合はジェスチャー開始とする
        if (miniPlayerBound.contains(ev.x.toInt(), ev.y.toInt())
            && ev.action == MotionEvent.ACTION_DOWN && (motionLayout?.progress ?: 0.0f) > 0.0f) {
            // Stays true until the gesture ends, so a drag that began on the mini player may pass
            // through the strip below it.
            gestureStarted = true
        }
        val isInvalid = !gestureStarted && isMiniPlayerView

        dispatchViews.forEach {
            it.getHitRect(hitRect)
            val hash = it.hashCode()

            // 領域内で前回の伝播が拒否されておらず無効なタッチでない場合、またはアニメーション未完了のMotionLayoutに伝播する
            if ((it.isEnabled && isFocusable &&
                        hitRect.contains(ev.x.toInt(), ev.y.toInt()) &&
                        dispatchResults.get(hash, true) && !isInvalid)
                or (it is MotionLayout && !animationCompleted())) {

                // The result is recorded so a child that declined an event gets none of the later
                // ones in this gesture; the method returns true when any child consumed the event.
                val result = it.dispatchTouchEvent(ev)
                dispatchResults.put(hash, result)
                value = value || result
            }
        }

        when (ev.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clearing only on single-pointer events keeps the gesture state while other
                // pointers are down.
                if (ev.pointerCount == 1) {
                    gestureStarted = false
                    dispatchResults.clear()
                }
            }
        }

        return value
    }
}
