/*
 * Describes a user's video collection as a Serializable summary, built through Factory either from
 * bare user fields or from a fetched UserVideos page. Both factory methods return
 * UserMediaListSummaryData and fall back to ItemsOrder.defaultOrder() when no order is given.
 */
package app.usermedia

import app.uservideos.UserVideos
import java.io.Serializable

interface UserMediaListItem : Serializable {
    val userId: Long
    val userName: String?
    val userIconUrl: String?
    val itemsCount: Int
    /**
     * The only mutable property, so the sort order can change on an existing item.
     */
    var itemsOrder: ItemsOrder
    val thumbnailUrl: String?
    val isFollowingUser: Boolean?

    companion object Factory {
        // No videos are known yet, so itemsCount starts at 0 and the default order is used.
        fun createSummary(
            userId: Long,
            userName: String?,
            userIconUrl: String?,
            thumbnailUrl: String?,
            isFollowingUser: Boolean?,
        ): UserMediaListItem = UserMediaListSummaryData(
            userId = userId,
            userName = userName,
            userIconUrl = userIconUrl,
            itemsCount = 0,
            thumbnailUrl = thumbnailUrl,
            itemsOrder = ItemsOrder.defaultOrder(),
            isFollowingUser = isFollowingUser,
        )

        fun createFromVideos(
            userId: Long,
            userName: String,
            userIconUrl: String,
            isFollowingUser: Boolean,
            nvUserVideos: UserVideos,
            itemsOrder: ItemsOrder?,
        ): UserMediaListItem {
            val videos = nvUserVideos
                .items
                .map { it.video }
                .take(4)
            val thumbnail = videos
                .firstOrNull { !it.isMuted }
            // Taken from totalCount rather than the list size, so a page holding 4 of 120 videos
            // gives 120.
            val itemsCount = nvUserVideos.totalCount
            val thumbnailUrl = thumbnail?.let {
                // Prefers the middle-size image. If all candidates are muted or the page is empty,
                // thumbnailUrl stays null.
                it.middleThumbnailUrl ?: it.thumbnailUrl
            }
            return UserMediaListSummaryData(
                userId = userId,
                userName = userName,
                userIconUrl = userIconUrl,
                itemsCount = itemsCount,
                thumbnailUrl = thumbnailUrl,
                itemsOrder = itemsOrder ?: ItemsOrder.defaultOrder(),
                isFollowingUser = isFollowingUser,
            )
        }
    }
}
