/*
 * Holds the video ids a move request reported as processed or duplicated.
 */
package mylist2

data class MylistMoveVideoResult(
    val processedIds: List<String>,
    val duplicatedIds: List<String>
)
