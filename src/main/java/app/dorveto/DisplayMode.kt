/*
 * Screen state codes, written as display_mode.
 */
package app.dorveto

import jp.solveren.melrotia.ui.player.PlayerViewModel

/**
 * 画面表示モード
 */
enum class DisplayMode(val code: String) {

  /** 再生画面を開いている */
  FOREGROUND_WATCH("foreground_watch"),

  /** 再生画面以外を開いている */
  FOREGROUND_OTHER("foreground_other"),

  /** バックグラウンド */
  BACKGROUND("background");

  companion object {
    /**
     * A null view type is treated like DEFAULT and gives FOREGROUND_WATCH. MINI_PLAYER gives
     * FOREGROUND_OTHER, and BACKGROUND is never returned here.
     */
    fun from(viewType: PlayerViewModel.ViewType?): DisplayMode {
      return when (viewType) {
        null -> FOREGROUND_WATCH
        PlayerViewModel.ViewType.DEFAULT -> FOREGROUND_WATCH
        PlayerViewModel.ViewType.MINI_PLAYER -> FOREGROUND_OTHER
      }
    }
  }
}
