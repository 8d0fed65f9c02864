/*
 * Exposes playback and media-cache options as read-write properties backed by the store that
 * EncryptedPreferenceHelper.getPlainPreferences returns for PreferenceGroup.APP_SETTING. Each
 * getter reads one string key and falls back to a fixed default when that key has never been
 * written. Each setter writes the same key through edit() and apply(), so a property's getter key
 * and setter key must stay identical.
 */
package app.preferences

import android.content.Context
import app.download.CacheCapacity
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

/**
 * アプリの設定を読み取るためのクラス。
 */
class CacheSettings(context: Context) {

	private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.APP_SETTING)

	/** キャッシュの利用をWiFiネットワークに限定するかを表す。 */
	var isCacheWifiOnly: Boolean
		get() {
			return prefs.getBoolean("cache_wifi_only", true)
		}
		set(value) {
			prefs.edit()
				.putBoolean("cache_wifi_only", value)
				.apply()
		}

	/** クロスフェード再生するかを表す。 */
	var isCrossFadePlay: Boolean
		get() {
			return prefs.getBoolean("cross_fade_play", true)
		}
		set(value) {
			prefs.edit()
				.putBoolean("cross_fade_play", value)
				.apply()
		}

	/** キャッシュ容量。 */
	var mediaCacheCapacity: CacheCapacity
		get() {
			// The capacity is stored as a Float, and with no saved value it defaults to
			// CacheCapacity.INFINITE.capacity. fromGigabytes turns that number back into a
			// CacheCapacity, so the setter's value.capacity must be in the unit that fromGigabytes
			// reads.
			val limit = prefs.getFloat("media_cache_capacity", CacheCapacity.INFINITE.capacity)
			return CacheCapacity.fromGigabytes(limit)
		}
		set(value) {
			prefs.edit()
				.putFloat("media_cache_capacity", value.capacity)
				.apply()
		}

	/** モバイル回線での再生を許可するかを表す。 */
	var isPlayerEnableMobilePlay : Boolean
		get() {
			return prefs.getBoolean("player_enable_mobile_play", true)
		}
		set(value) {
			prefs.edit()
				.putBoolean("player_enable_mobile_play", value)
				.apply()
		}


	/** プレイヤーのラウドネス補正値。 */
	var playerLoudnessCorrection : Float
		get() {
			// Defaults to 0.5f until a value is saved, and the value is not range-checked on read
			// or on write.
			return prefs.getFloat("player_loudness_correction", 0.5f)
		}
		set(value) {
			prefs.edit()
				.putFloat("player_loudness_correction", value)
				.apply()
		}

	/** プレイヤー音量正規化。 */
	var isPlayerNormalizationEnabled : Boolean
		get() {
			return prefs.getBoolean("player_normalization_enabled", true)
		}
		set(value) {
			prefs.edit()
				.putBoolean("player_normalization_enabled", value)
				.apply()
		}

	/** おすすめの自動再生を有効にするかを表す。 */
	var isRecommendedAutoPlay : Boolean
		get() {
			return prefs.getBoolean("recommended_auto_play", true)
		}
		set(value) {
			prefs.edit()
				.putBoolean("recommended_auto_play", value)
				.apply()
		}

	companion object

}
