package evnotec.following

/**
 * Result of following a mylist: followed now, or followed before.
 */
enum class MylistFollowResult {
    SUCCEEDED,
    ALREADY_FOLLOWED,
}
