/*
 * A speech-balloon view holding a text and two arrow views, one above and one below.
 * setArrowDirection chooses which arrow is visible. setPosition moves both arrows horizontally by
 * rewriting their ConstraintLayout params: centered, or pinned to the left or right edge with a
 * margin in dp. The margin is kept in arrowMarginDp, which the anchor helpers read, so setPosition
 * stores it before moving the arrows. setText sets the message.
 */
package jp.solveren.melrotia.ui.common.coaching

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CoachingBalloonViewBinding
import app.imageloader.ScreenMetrics

class CoachingBalloonView : FrameLayout {
    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout. Each
     * constructor must assign binding because it has no initializer.
     */
    constructor(context: Context) : super(context) {
        binding =
                CoachingBalloonViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding =
                CoachingBalloonViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    enum class ArrowDirection { UP, DOWN }
    enum class ArrowPosition { LEFT, RIGHT, CENTER }

    private val binding: CoachingBalloonViewBinding
    /**
     * 矢印を左右の端に寄せるときの端からのマージン(dp)
     * nullの場合は10dpとして扱う
     */
    var arrowMarginDp: Float? = null

    /**
     * 吹き出しの矢印を左右どこに表示するかをArrowPositionで指定します
     *
     * @param position 矢印の位置
     * @param arrowMarginDp LEFTまたはRIGHTの場合の端からのマージン(dp)。nullの場合は10dp
     */
    fun setPosition(position: ArrowPosition, arrowMarginDp: Float? = null) {
        // This must come before the when, because anchorToLeftEdge and anchorToRightEdge read the
        // field. A call without a margin resets it to null, so a margin from an earlier call is
        // not reused.
        this.arrowMarginDp = arrowMarginDp

        when (position) {
            ArrowPosition.LEFT -> {
                // Both arrows are moved whatever their visibility, so a later setArrowDirection
                // shows an arrow that is already in place.
                for (view in arrayOf(
                        binding.coachingBalloonArrowTop,
                        binding.coachingBalloonArrowBottom
                )) {
                    // Setting layoutParams back, even on the same mutated object, makes the view
                    // lay itself out again with the new constraints.
                    view.layoutParams = anchorToLeftEdge(view.layoutParams as? ConstraintLayout.LayoutParams)
                }
            }
            ArrowPosition.RIGHT -> {
                for (view in arrayOf(
                        binding.coachingBalloonArrowTop,
                        binding.coachingBalloonArrowBottom
                )) {
                    view.layoutParams = anchorToRightEdge(view.layoutParams as? ConstraintLayout.LayoutParams)
                }
            }
            ArrowPosition.CENTER -> {
                for (view in arrayOf(
                        binding.coachingBalloonArrowTop,
                        binding.coachingBalloonArrowBottom
                )) {
                    view.layoutParams = anchorToCenter(view.layoutParams as? ConstraintLayout.LayoutParams)
                }
            }
        }
    }

    /**
     * With start and end both tied to the parent and zero margins, ConstraintLayout centers the
     * arrow horizontally.
     */
    private fun anchorToCenter(layoutParams: ConstraintLayout.LayoutParams?) = layoutParams
            ?.apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = 0
                marginEnd = 0
            }

    /**
     * endToEnd is cleared so the arrow is no longer pulled toward the right. With arrowMarginDp
     * null, 10dp is turned into pixels by ScreenMetrics.dpToPx and used as the left margin.
     */
    private fun anchorToLeftEdge(layoutParams: ConstraintLayout.LayoutParams?) = layoutParams
            ?.apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                marginStart =
                        ScreenMetrics.dpToPx(binding.root.context, arrowMarginDp ?: 10f)
                marginEnd = 0
            }

    /**
     * This mirrors anchorToLeftEdge. The start constraint is cleared and the dp margin goes on the
     * end side.
     */
    private fun anchorToRightEdge(layoutParams: ConstraintLayout.LayoutParams?) = layoutParams
            ?.apply {
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = 0
                marginEnd =
                        ScreenMetrics.dpToPx(binding.root.context, arrowMarginDp ?: 10f)
            }

    /**
     * 吹き出しの矢印を上下どちらに表示するかを指定します
     */
    fun setArrowDirection(direction: ArrowDirection) {
        // Exactly one arrow is visible afterwards. The other is GONE, so it takes no space above
        // or below the balloon.
        when (direction) {
            ArrowDirection.UP -> {
                binding.coachingBalloonArrowTop.visibility = View.VISIBLE
                binding.coachingBalloonArrowBottom.visibility = View.GONE
            }
            ArrowDirection.DOWN -> {
                binding.coachingBalloonArrowTop.visibility = View.GONE
                binding.coachingBalloonArrowBottom.visibility = View.VISIBLE
            }
        }
    }

    fun setText(text: String?) {
        // TextView shows a null text as empty.
        binding.coachingBalloonText.setText(text)
    }
}
