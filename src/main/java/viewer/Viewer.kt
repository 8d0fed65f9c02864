package viewer

/**
 * The signed-in user who watches.
 */
class Viewer(
    val id: Long,
    val nickname: String,
    val isPremium: Boolean
)
