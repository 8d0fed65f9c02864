/*
 * Link movement method that maps a touch to a text offset. For a URLSpan hit on release, it lets a
 * UrlInterceptor consume the URL before the span's default click runs. Touches to the right of a
 * line's end are swallowed, and cancel clears the selection.
 */
package app.adapter

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * [URLSpan] 을 클릭했을 때 [UrlInterceptor] 가 먼저 처리할 수 있게 하는 [LinkMovementMethod].
 * 줄 끝보다 오른쪽을 터치한 경우에는 클릭을 무시함.
 */
class InterceptingLinkMovementMethod(
    private val listener: UrlInterceptor
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN -> {
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Subtracting padding and adding scroll turns view coordinates into layout
                // coordinates. For example, a tap at x 120 with 16 left padding and scrollX 0
                // gives 104.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                // 줄 끝보다 오른쪽을 터치했는지 확인함.
                val cs = x.toFloat() > layout.getLineMax(line)

                val link = buffer.getSpans(off, off, ClickableSpan::class.java)
                if (cs) {
                    Selection.removeSelection(buffer)
                    return true
                } else if (link != null && link.isNotEmpty()) {
                    val linkSpan = link[0]
                    // Only URLSpans on ACTION_UP are handled here; other ClickableSpans and
                    // ACTION_DOWN fall through to the superclass.
                    if (linkSpan is URLSpan && event.action == MotionEvent.ACTION_UP) {
                        // When the interceptor returns false, the span's own click runs. Either
                        // way, the event is consumed and the selection cleared.
                        if (!listener.shouldInterceptUrl(linkSpan.url)) {
                            linkSpan.onClick(widget)
                        }
                        Selection.removeSelection(buffer)
                        return true
                    }
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    widget.requestFocus()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                Selection.removeSelection(buffer)
                return true
            }
            else -> return super.onTouchEvent(widget, buffer, event)
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
