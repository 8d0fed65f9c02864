package mylist2

import user.LegacyOwner

/**
 * マイリストのメタ情報と、マイリストに含まれる動画のリストをもつデータ構造。
 */
data class NvMylist(
    val id: Long,
    val isPublic: Boolean,
    val name: String,
    val description: String,
    val decoratedDescriptionHtml: String,
    val defaultSortKey: PlayerViewModel,
    val defaultSortOrder: SortOrder,
    val totalCount: Long,
    val hasNext: Boolean,
    val items: List<NvMylistItem>,
    val owner: LegacyOwner?,
    val hasInvisibleItems: Boolean,
    val followerCount: Long,
    val isFollowing: Boolean
)
