package mylist2

/**
 * Outcome of adding a video to a mylist: added now, or already in the list.
 */
enum class AddMylistResult {
    ADDED,
    EXISTED,
}
