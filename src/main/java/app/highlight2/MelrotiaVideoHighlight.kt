/*
 * Pairs a video id with a widened highlight range; the position check includes both range ends.
 */
package app.highlight2

data class MelrotiaVideoHighlight(
        val videoId: String,
        val highlight: HighlightRange,
        val isCreatedFromNgmLogic: Boolean = false
) {
    fun containsPosition(position: Long): Boolean {
        return position >= highlight.startMs && position <= highlight.endMs
    }
}
