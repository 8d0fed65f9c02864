package mylist2

import timestamp.Timestamp
import owner.LegacyOwner

/**
 * マイリスト一覧で使われる、マイリストのサマリのデータ構造。
 */
data class MylistSummary(
    val id: Long,
    val name: String,
    val description: String,
    val decoratedDescriptionHtml: String,
    val isPublic: Boolean,
    val defaultSortKey: DefaultSortKey,
    val defaultSortOrder: SortOrder,
    val itemsCount: Int,
    val owner: LegacyOwner?,
    val sampleItems: List<MylistItem>,
    val createdAt: Timestamp,
    val followerCount: Int,
    val isFollowing: Boolean
)
