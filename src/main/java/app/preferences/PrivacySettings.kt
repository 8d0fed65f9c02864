/*
 * Stores a single usage-reporting opt-out flag in the PRIVACY_MANAGEMENT_SETTING preference group.
 */
package app.preferences

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

/**
 * プライバシーの設定を読み取るためのクラス。
 */
class PrivacySettings(context: Context) {

	private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.PRIVACY_MANAGEMENT_SETTING)

	/** Reproへの利用状況の送信を拒否するかを表す。 */
	var isReproOptOut : Boolean
		get() {
			// Defaults to false, so reporting stays allowed until the setter stores true.
			return prefs.getBoolean("repro_opt_out", false)
		}
		set(value) {
			prefs.edit()
				.putBoolean("repro_opt_out", value)
				.apply()
		}

	companion object

}
