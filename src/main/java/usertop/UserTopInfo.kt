/*
 * Holds the profile data the user-top screen shows. The user's SNS links are nested as SnsInfo
 * values, whose type is parsed from a string code.
 */
package usertop

typealias UserId = Long
data class UserTopInfo(
    val id: UserId,
    val name: String,
    val iconUrl: String,
    val description: String,
    val snsInfoList: List<SnsInfo>,
    val followerCount: Int,
    val followeeCount: Int,
    val isMuted: Boolean,
    val isFollowing: Boolean,
    val isMe: Boolean
) {
    companion object {
        /**
         * A null argument keeps the current value. For example, copyWith(info, isFollowing = true)
         * changes only isFollowing and keeps isMuted.
         */
        fun copyWith(
            userTopInfo: UserTopInfo,
            isMuted: Boolean? = null,
            isFollowing: Boolean? = null
        ) = userTopInfo.copy(
            isMuted = isMuted ?: userTopInfo.isMuted,
            isFollowing = isFollowing ?: userTopInfo.isFollowing
        )
    }

    data class SnsInfo(
        val type: SnsType,
        val iconUrl: String,
        val url: String
    ) {
        enum class SnsType(val code: String) {
            Twitter("twitter"),
            Instagram("instagram"),
            Youtube("youtube"),
            Facebook("facebook"),
            Unknown("");

            companion object {
                /**
                 * Matching is exact and case-sensitive over the constants in declaration order.
                 * Both null and "Twitter" give Unknown.
                 */
                fun fromCode(code: String?) = values().find { it.code == code } ?: Unknown
            }
        }
    }
}
