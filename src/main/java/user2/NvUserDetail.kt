/*
 * Immutable profile record assembled by UserDetailParser; nvUserChannel and nvCoverImages are null
 * when the response's userChannel or coverImage object is absent.
 */
package user2

data class NvUserDetail(
    val id: Int, val nickname: String, val nvUserIcon: NvUserIcon, val isPremium: Boolean,
    val description: String, val strippedDescription: String, val registeredVersion: String,
    val followerCount: Int, val followeeCount: Int, val nvUserLevel: NvUserLevel, val nvUserChannel: NvUserChannel?,
    val isNicorepoReadble: Boolean, val nvUserSnsList: List<NvUserSns>, val nvCoverImages: NvCoverImages?
)
