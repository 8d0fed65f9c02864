package app.library.playlist

import app.download.cache.MediaCacheItemWithPlaylist
import app.playlist.PlaylistItem

/**
 * プレイリストに追加されたItemの簡易情報データ
 */
data class ItemInPlaylist(
    val item: PlaylistItem,
    val mediaWithOwner: MediaWithOwner?,
    val mediaCacheItemWithPlaylist: MediaCacheItemWithPlaylist?,
) {

    /**
     * メディアの制限フラグがtrueかどうか判定します。
     */
    val isMediaFlagged: Boolean
        get() = mediaWithOwner?.media?.isMelrotiaRestricted == true

    /**
     * このアイテムを列挙結果からそのままリムーブ可能かどうか
     */
    val isRemovable: Boolean
        get() = !item.isDeleted && !item.isPrivate && !isOwnerless && !isMediaFlagged

    /**
     * メディアはあるが cacheEnabledTimestamp が未設定かどうか
     */
    val isOwnerless: Boolean
        get() = mediaWithOwner != null && mediaWithOwner.media.cacheEnabledTimestamp == null
}
