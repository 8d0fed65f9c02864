package app.dorveto

/**
 * イベントの種類
 */
enum class EventType(val code: String) {

  /**
   * 再生開始
   */
  START("start"),

  /**
   * 表示開始
   * キューにただ追加されただけじゃなく実際にプレイヤー画面に表示された動画
   */
  IMPRESSION("impression"),

  /**
   * 動画切り替え
   * この動画に切り替わった瞬間の動画に対して送るイベント
   */
  SWITCH("switch"),
}
