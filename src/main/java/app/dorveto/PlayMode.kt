/*
 * Play mode codes; from chooses only between FULL and SABI_MEDLEY, so COVER_MIX must be chosen
 * directly.
 */
package app.dorveto

/**
 * 再生モード
 */
enum class PlayMode(val code: String) {

  FULL("full"),

  SABI_MEDLEY("hook_medley"),

  COVER_MIX("relay");

  companion object {
    fun from(isSabiMedleyEnabled: Boolean): PlayMode {
      return if (isSabiMedleyEnabled) SABI_MEDLEY else FULL
    }
  }
}
