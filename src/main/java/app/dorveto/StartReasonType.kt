package app.dorveto

/**
 * キュー再生の再生開始契機
 */
enum class StartReasonType(
  val code: String,
  val isAuto: Boolean
) {

  /**
   * 自分で何かキューに追加した場合
   */
  FIRST_QUE(
    code = "first_que",
    isAuto = false
  ),

  /**
   * 自動再生
   */
  AUTO_PLAY(
    code = "auto_play",
    isAuto = true
  ),

  /**
   * 曲送り
   */
  SKIP(
    code = "skip",
    isAuto = false
  ),

  /**
   * 曲を戻す
   */
  BACK(
    code = "back",
    isAuto = false
  ),

  /**
   * 繰り返し再生
   */
  AUTO_PLAY_REPEAT_QUE(
    code = "auto_play_repeat_que",
    isAuto = true
  )
}
