/*
 * Text view that scrolls its text as a marquee on demand. Focus-loss events, for both the view and
 * its window, are not passed to the superclass. startMarquee first stops any running marquee, then
 * arms a Timer that, after 1500 ms, posts to the view's handler and turns on endless repeat.
 * stopMarquee cancels the timer and sets the repeat limit to 0. Detaching from the window cancels
 * any pending start.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Timer
import java.util.TimerTask

class MarqueeTextView : AppCompatTextView {
    private var timer: Timer? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(
        context,
        attrs,
        defStyleAttrs
    )

    /**
     * Only window-focus gains reach the superclass; losses are dropped.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (hasWindowFocus)
            super.onWindowFocusChanged(hasWindowFocus)
    }

    // Always reported as focused; the marquee only scrolls while the view is focused
    override fun isFocused(): Boolean {
        return true
    }

    /**
     * Only focus gains reach the superclass; losses are dropped.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (focused) super.onFocusChanged(
            focused,
            direction,
            previouslyFocusedRect
        )
    }

    /**
     * 文字列のスクロールを停止します。
     *
     * 停止と同時にテキストを指定された文字列に設定します。
     *
     * @param text 設定する文字列
     */
    fun stopMarquee(text: String? = null) {
        setTextWithRepeat(text, false)
    }

    /**
     * A null text keeps the current text, but it is still assigned again.
     */
    private fun setTextWithRepeat(text: String?, repeat: Boolean) {
        timer?.cancel()
        // -1 repeats the marquee indefinitely
        marqueeRepeatLimit = if (repeat) -1 else 0
        this.text = if (text == null) {
            this.text
        } else {
            text
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }

    /**
     * 文字列を横スクロールさせます。
     *
     * スクロールと同時にテキストを指定された文字列に設定します。
     *
     * @param text 設定する文字列
     */
    fun startMarquee(text: String? = null) {
        stopMarquee(text)

        // The old timer was cancelled in stopMarquee, so each call leaves at most one pending
        // start.
        timer = Timer()
        timer?.schedule(
            object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the timer's own thread, so the text change is posted
                    // to the view's handler; when the view is not attached, handler is null and
                    // nothing runs.
                    handler?.post {
                        if (context != null) {
                            setTextWithRepeat(text, true)
                        }
                    }
                }
            }, 1500
        )
    }

    companion object

}
