package mylist2

import owner.LegacyOwner

/**
 * マイリストのメタ情報と、マイリストに含まれる動画のリストをもつデータ構造。
 */
data class Mylist(
    val id: Long,
    val isPublic: Boolean,
    val name: String,
    val description: String,
    val decoratedDescriptionHtml: String,
    val defaultSortKey: DefaultSortKey,
    val defaultSortOrder: SortOrder,
    val totalCount: Long,
    val hasNext: Boolean,
    val items: List<MylistItem>,
    val owner: LegacyOwner?,
    val hasInvisibleItems: Boolean,
    val followerCount: Long,
    val isFollowing: Boolean
)
