/*
 * Widens a highlight by 500 ms on each side, clamped to [0, duration]; e.g. start 300 becomes 0.
 */
package app.highlight2

import app.highlight.Highlight

class HighlightRange(highlight: Highlight, duration: Long) {
    val startMs: Long = maxOf(0L, highlight.startMs - SabiExtendLength)
    val endMs: Long = minOf(highlight.endMs + SabiExtendLength, duration)

    companion object {
        // サビ区間の前後に付け足す長さ
        private const val SabiExtendLength = 500L
    }
}
