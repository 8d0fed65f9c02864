/*
 * Holds the concrete values behind UserMediaListItem; as a data class it compares and copies all
 * seven properties.
 */
package app.usermedia

data class UserMediaListSummaryData(
    override val userId: Long,
    override val userName: String?,
    override val userIconUrl: String?,
    override val itemsCount: Int,
    override val thumbnailUrl: String?,
    override var itemsOrder: ItemsOrder,
    override val isFollowingUser: Boolean?,
) : UserMediaListItem
