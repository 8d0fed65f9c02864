/*
 * Enumerates the video fields a listing can be sorted by, each paired with the camel-case string
 * code for it. Only the constants, their order and these codes are defined here.
 */
package app.api

/**
 * ソートのキー
 */
enum class VideoSortKey(val code: String) {

    /**
     * 投稿日時
     */
    REGISTERED_AT("registeredAt"),

    /**
     * 再生数
     */
    VIEW_COUNT("viewCount"),

    /**
     * マイリス数
     */
    MYLIST_COUNT("mylistCount"),

    /**
     * 動画の長さ
     */
    DURATION("duration"),

    /**
     * コメント数
     */
    COMMENT_COUNT("commentCount"),

    /**
     * いいね数
     */
    LIKE_COUNT("likeCount"),

    /**
     * 最新コメント投稿日時
     */
    LAST_COMMENT_TIME("lastCommentTime");

    companion object
}
