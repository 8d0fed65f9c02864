package mylist2

import app.uservideos.Video
import timestamp.Timestamp

/**
 * マイリストに登録された個々の動画を取り扱うためのデータ構造。
 */
data class MylistItem(
    val id: Long,
    val watchId: String,
    val description: String,
    val decoratedDescriptionHtml: String,
    val status: MylistItemStatus,
    val addedAt: Timestamp,
    val video: Video?
)
