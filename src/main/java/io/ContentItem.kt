package io

/**
 * One item of a frame, with one value per column of the frame.
 */
data class ContentItem(val itemId: Int, val itemValues: List<ColumnValue>)
