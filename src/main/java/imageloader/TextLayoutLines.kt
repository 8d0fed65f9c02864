/*
 * Splits a TextView's text into the lines it is drawn on, using the start and end offsets that the
 * view's Layout reports for each line.
 */
package imageloader

import android.widget.TextView

/**
 * TextViewのレイアウトから行ごとのテキストを取り出す
 */
object TextLayoutLines {

    /**
     * @param textView レイアウト済みのTextView
     * @return 表示上の各行のテキスト (レイアウト前は空)
     */
    fun lines(textView: TextView): List<CharSequence> {
        val layout = textView.layout ?: return emptyList()
        val text = textView.text
        return (0 until layout.lineCount).map { line ->
            text.subSequence(layout.getLineStart(line), layout.getLineEnd(line))
        }
    }
}
