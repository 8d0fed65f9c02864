package io

/**
 * An image column value.
 */
data class ImageValue(val url: String)
