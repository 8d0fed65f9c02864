/*
 * Pairs a video id with the highlight sections parsed for it.
 */
package app.highlight

data class VideoHighlight(
    val videoId: String,
    val highlights: List<Highlight>
)
