/*
 * A TextView that keeps the full text and, after layout, shows an ellipsized copy when the text
 * needs more lines than maxLines. setText stores the original, resets ellipsized and registers a
 * one-shot layout listener. That listener measures the widest of the first maxLines lines and asks
 * TextUtils.ellipsize to cut the stored text to that width. It records that a cut happened and
 * where it ended. getText and getEllipsize return the stored values, not what the super class
 * displays.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * 複数行の省略表示に対応した `TextView`.
 */
open class MultilineEllipsizingTextView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    // Stored only here, because setEllipsize never forwards it to super.
    private var ellipsizeAt: TextUtils.TruncateAt? = null
    private var text: CharSequence = ""
    // Set by the ellipsize callback. end is the end index of the removed range in the stored text.
    var ellipsized = false
    var end = 0

    override fun getEllipsize() = ellipsizeAt

    override fun getText() = text

    override fun setEllipsize(ellipsize: TextUtils.TruncateAt?) {
        ellipsizeAt = ellipsize
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        this.text = text ?: ""
        ellipsized = false
        super.setText(text, type)
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Removed first so that it acts only on the first layout after this setText.
                view.removeOnLayoutChangeListener(this)
                val ellipsis: Layout? = layout
                val ellipsizeAt = ellipsize
                if (ellipsis != null && ellipsizeAt != null) {
                    val lines = lineCount
                    val lineLimit = maxLines
                    // Runs only when maxLines is at least 1 and the layout needs more lines. For
                    // example, maxLines 2 with 4 laid-out lines proceeds, and maxLines 4 with 3
                    // lines does nothing.
                    if (1 <= lineLimit && lineLimit < lines) {
                        val maxWidth = (0 until lineLimit).map { lineNumber ->
                            val hasEOL = this@MultilineEllipsizingTextView.text[ellipsis.getLineVisibleEnd(lineNumber)] == '\n'
                            val overflowWidth = FloatArray(1)
                            ellipsis.paint.getTextWidths("\n", overflowWidth)
                            val hasOverflow = overflowWidth[0]
                            val width = overflowWidth[0]
                            val isLast = lineNumber == lineLimit - 1
                            // 改行で終わる行には改行文字の幅を加え、最終行ではその2倍を加える
                            ellipsis.getLineMax(lineNumber) + if (hasEOL && !isLast) {
                                width
                            } else if (hasEOL && isLast) {
                                hasOverflow + width
                            } else {
                                0f
                            }
                        }.max()!!
                        // The whole stored text is cut to one width: the widest line plus its
                        // newline allowance. For example, line widths 180 and 200 with a newline
                        // ending the last line give 200 plus twice the newline width.
                        val ellipsized = TextUtils.ellipsize(this@MultilineEllipsizingTextView.text, paint, maxWidth, ellipsizeAt, false,
                            object : TextUtils.EllipsizeCallback {
                                override fun ellipsized(start: Int, end: Int) {
                                    this@MultilineEllipsizingTextView.ellipsized = true
                                    this@MultilineEllipsizingTextView.end = end
                                }
                            })
                        super@MultilineEllipsizingTextView.setText(ellipsized, type)
                    }
                }
            }
        })
    }
}
