/*
 * Collapses a long description to its line limit and ends it with a tappable "..." plus label,
 * restoring the full text when the label is tapped. Setting labelText triggers applyEllipsis,
 * which acts only once the superclass has marked the text as ellipsized and no label is applied
 * yet. It rebuilds the visible text, lifts maxLines so the label is not cut off, and reports true
 * through ellipsizedState. labelApplied and maxLines are saved and restored with the view state,
 * and expand puts maxLines back to its constructed value.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import imageloader.TextLayoutLines
import jp.solveren.melrotia.R

/**
 * 省略表示時に末尾へラベルを付けるTextView
 */
class DetailDescriptionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MultilineEllipsizingTextView(context, attrs, defStyleAttr) {

    /**
     * Captured after the superclass constructor, so it holds the maxLines set from XML before
     * applyEllipsis raises it.
     */
    private val collapsedMaxLines: Int = maxLines

    var labelText: String = ""
        set(value) {
            field = value
            applyEllipsis()
        }

    private var labelApplied: Boolean = false

    private val ellipsizedMutableLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val ellipsizedLiveData: LiveData<Boolean> = ellipsizedMutableLiveData

    private fun applyEllipsis() {
        if (ellipsized && !labelApplied) {
            val firstStart = layout.getLineStart(0)
            val lastEnd = layout.getLineEnd(lineCount - 1)
            var ellipsizeOriText = text.subSequence(firstStart, lastEnd)
            val textWidth = width
            val applyText = "..." + labelText
            val lines = TextLayoutLines.lines(this)
            if (lines.size > maxLines) {
                for (i in maxLines until lineCount) {
                    ellipsizeOriText = ellipsizeOriText.subSequence(
                        0,
                        ellipsizeOriText.length - lines[i].length
                    )
                }
            }
            ellipsizeOriText = trimTrailingNewlines(ellipsizeOriText)
            // The width check uses only the first non-empty line among the first maxLines lines,
            // or maxLines minus one when more lines exist, with trailing newlines trimmed.
            val oneStartLineText = lines.take(
                if (lines.size > maxLines) maxLines - 1 else maxLines
            ).map {
                trimTrailingNewlines(it)
            }.filter {
                it.isNotEmpty()
            }.firstOrNull()?.toString() ?: ""
            var ellipsizedText = oneStartLineText
            var textWidtheEllipsize =
                paint.measureText(ellipsizedText + applyText)
            // Each pass removes one character from both the kept text and the measured line until
            // that line plus the "..." label fits the view width.
            while (textWidtheEllipsize > textWidth) {
                ellipsizeOriText = ellipsizeOriText.subSequence(0, ellipsizeOriText.length - 1)
                ellipsizedText = ellipsizedText.substring(0, ellipsizedText.length - 1)
                textWidtheEllipsize =
                    paint.measureText(ellipsizedText + applyText)
            }
            // 縮める前のテキスト
            val originalText = text
            // Lifted so the appended label is not cut off by the line limit.
            maxLines = Integer.MAX_VALUE
            val labeledText =
                SpannableStringBuilder(ellipsizeOriText).append(applyText)
            labeledText.setSpan(
                object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color =
                            ContextCompat.getColor(context, R.color.media_detail_text_link_more)
                    }

                    // Resets the flags so applyEllipsis can run again, reports false and shows the
                    // saved full text.
                    override fun onClick(widget: View) {
                        ellipsize = null
                        ellipsized = false
                        labelApplied = false
                        updateEllipsizedState(false)
                        text = originalText
                    }
                },
                labeledText.length - applyText.length,
                labeledText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            text = labeledText

            labelApplied = true

            updateEllipsizedState(true)

            requestLayout()
        }
    }

    /**
     * Strips every trailing newline recursively, so "abc\n\n" becomes "abc"; empty input is
     * returned unchanged.
     */
    private fun trimTrailingNewlines(baseText: CharSequence): CharSequence {
        if (baseText.isEmpty()) return baseText
        return if (baseText.subSequence(
                baseText.length - 1,
                baseText.length
            ).toString() == "\n"
        ) {
            trimTrailingNewlines(baseText.subSequence(0, baseText.length - 1))
        } else {
            baseText
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().also {
            it.putParcelable(KEY_SUPER, super.onSaveInstanceState())
            it.putInt(KEY_MAX_LINE, maxLines)
            it.putBoolean(KEY_IS_LABEL_APPLIED, labelApplied)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is Bundle) {
            super.onRestoreInstanceState(state)
            return
        }

        val bundle: Bundle = state
        val privateState = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable(KEY_SUPER, Parcelable::class.java)
        } else {
            bundle.getParcelable<Parcelable>(KEY_SUPER)
        }
        super.onRestoreInstanceState(privateState)
        // getInt yields 0 when the key is absent.
        maxLines = bundle.getInt(KEY_MAX_LINE)
        labelApplied = bundle.getBoolean(KEY_IS_LABEL_APPLIED)
    }

    fun ellipsizedState(): LiveData<Boolean> = ellipsizedLiveData

    /**
     * Only resets maxLines to the constructed limit and clears labelApplied; the displayed text is
     * not changed.
     */
    fun expand() {
        if (labelApplied) {
            maxLines = collapsedMaxLines
            labelApplied = false
        }
    }

    /**
     * Uses setValue, so it must run on the main thread.
     */
    private fun updateEllipsizedState(ellipsized: Boolean) {
        ellipsizedMutableLiveData.value = ellipsized
    }

    companion object {
        private const val KEY_SUPER = "key_super"
        private const val KEY_MAX_LINE = "key_max_line"
        private const val KEY_IS_LABEL_APPLIED = "key_is_label_applied"
    }
}
