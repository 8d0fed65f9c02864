package io

/**
 * A frame as the server returned it: its name and the items whose columns could be read.
 */
data class ContentFrame(val name: String, val items: List<ContentItem>)
