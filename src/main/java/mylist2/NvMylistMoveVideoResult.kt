package mylist2

/**
 * Both lists are empty, never null, when the response omits them.
 */
data class NvMylistMoveVideoResult(
    val processedIds: List<String>,
    val duplicatedIds: List<String>
)
