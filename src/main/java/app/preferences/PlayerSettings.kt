/*
 * Holds player options: shuffle is saved in the PLAYER_SETTING preference group, while repeat mode
 * lives only in a companion field.
 */
package app.preferences

import android.content.Context
import app.highlight2.RepeatMode
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

/**
 * プレイヤーの設定を読み取るためのクラス。
 */
class PlayerSettings(context: Context) {

	private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.PLAYER_SETTING)

	/** リピートの状態。 */
	var repeatMode: RepeatMode
		get() {
			// Repeat mode is never written to prefs. Every PlayerSettings instance shares it, and
			// it starts again at RepeatMode.NONE when the process restarts.
			return Companion.repeatMode
		}
		set(value) {
			Companion.repeatMode = value
		}

	/** シャッフルを有効にするかを表す。 */
	var isShuffleEnabled: Boolean
		get() {
			// Shuffle defaults to false until the setter stores a value.
			return prefs.getBoolean("shuffle_enabled", false)
		}
		set(value) {
			prefs.edit()
				.putBoolean("shuffle_enabled", value)
				.apply()
		}

	companion object {

		private var repeatMode = RepeatMode.NONE

	}

}
