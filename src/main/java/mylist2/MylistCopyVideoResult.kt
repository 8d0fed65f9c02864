/*
 * Holds the video ids a copy request reported as processed or duplicated.
 */
package mylist2

data class MylistCopyVideoResult(
    val processedIds: List<String>,
    val duplicatedIds: List<String>
)
