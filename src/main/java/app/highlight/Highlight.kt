package app.highlight

/**
 * One highlight section of a video, in milliseconds.
 */
data class Highlight(
    val startMs: Long,
    val endMs: Long,
    val durationMs: Long
)
