/*
 * Holds a user's attributes as one value object; nullable fields may be unset, and UserType pairs
 * each tier with a lowercase code string.
 */
package analytics

data class ReproCustomUserProfile(
    val sha256NicoUserId: String,
    val pushPermissionAvailable: Boolean,
    val userGroup: Int?,
    val userType: UserType,
    val creator: Boolean?,
    val playlistsCount: Int?,
    val playCount: Int,
    val playTimeSec: Int,
    val lastContentsId: String?,
) {

    enum class UserType(val code: String) {
        GUEST("guest"),
        FREE("free"),
        PREMIUM("premium")
    }
}
