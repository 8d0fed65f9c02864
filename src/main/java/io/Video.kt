package io

/**
 * A video column value of a frame.
 */
data class Video(
    val id: String,
    val title: String,
    val thumbnailUrl: String,
    val middleThumbnailUrl: String,
    val viewCounter: Int,
    val mylistCounter: Int,
    val commentCounter: Int,
    val lengthSeconds: Int,
    val startTime: String,
    val lastResBody: String,
    val url: String,
)
