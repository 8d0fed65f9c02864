/*
 * Persists the library's playlist sort order in the LIBRARY_SETTING preference group, storing the
 * PlaylistOrder enum as its ordinal Int.
 */
package app.preferences

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import app.library.PlaylistOrder

/**
 * ライブラリの設定を読み取るためのクラス。
 */
class LibrarySettings(context: Context) {

	private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.LIBRARY_SETTING)

	/** プレイリストの並び順。 */
	var playlistsOrder: PlaylistOrder
		get() {
			// Reading indexes PlaylistOrder.values() with the saved ordinal, so reordering the
			// constants changes what stored values mean, and an out-of-range number throws. When
			// nothing is saved, the result is PLAYED.
			val ordinal = prefs.getInt("playlists_order", PlaylistOrder.PLAYED.ordinal)
			return PlaylistOrder.values()[ordinal]
		}
		set(value) {
			prefs.edit()
				.putInt("playlists_order", value.ordinal)
				.apply()
		}

	companion object

}
