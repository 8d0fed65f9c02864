package mylist2

import timestamp.Timestamp
import user.LegacyOwner

/**
 * マイリスト一覧で使われる、マイリストのサマリのデータ構造。
 */
data class NvMylistSummary(
    val id: Long,
    val name: String,
    val description: String,
    val decoratedDescriptionHtml: String,
    val isPublic: Boolean,
    val defaultSortKey: PlayerViewModel,
    val defaultSortOrder: SortOrder,
    val itemsCount: Int,
    val owner: LegacyOwner?,
    val sampleItems: List<NvMylistItem>,
    val createdAt: Timestamp,
    val followerCount: Int,
    val isFollowing: Boolean
)
