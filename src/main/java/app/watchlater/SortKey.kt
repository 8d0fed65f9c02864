/*
 * Each entry's code string is what buildWatchLaterUrl sends as the sortKey query parameter when
 * fetching the watch-later list.
 */
package app.watchlater

// あとで見る一覧の取得するAPIに渡すソートキーの種類
enum class SortKey(val code: String) {
  ADDED_AT("addedAt"),
  MEMO("memo"),
  TITLE("title"),
  REGISTERED_AT("registeredAt"),
  VIEW_COUNT("viewCount"),
  MYLIST_COUNT("mylistCount"),
  DURATION("duration"),
  COMMENT_COUNT("commentCount"),
  LIKE_COUNT("likeCount"),
  LAST_COMMENT_TIME("lastCommentTime");


  companion object
}
