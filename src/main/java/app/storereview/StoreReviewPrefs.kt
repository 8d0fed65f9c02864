/*
 * Stores and reads the time the store review prompt was last shown, kept as a formatted string in
 * a plain preference group. The getter parses what the setter formatted, so both must use the same
 * TimePointUtils format.
 */
package app.storereview

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import commonutil.TimePointUtils
import timestamp.Timestamp

class StoreReviewPrefs(context: Context) {
    companion object {
        private const val LAST_STORE_REVIEW_ALERT_TIME = "last_store_review_alert_time"
    }

    private val preferences: SharedPreferences =
        EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.STORE_REVIEW_ALERT)

    /**
     * 前回のストアレビュー促しダイアログ表示日時を取得する
     */
    fun getLastAlertTime(): Timestamp? {
        // Returns null until setLastAlertTime has run at least once.
        return preferences.getString(LAST_STORE_REVIEW_ALERT_TIME, null)
            ?.let { TimePointUtils.parseDateTime(it) }
    }

    /**
     * ストアレビュー促しダイアログ表示日時を設定する
     */
    fun setLastAlertTime(timePoint: Timestamp) {
        // apply writes to disk asynchronously.
        preferences.edit()
            .putString(LAST_STORE_REVIEW_ALERT_TIME, TimePointUtils.formatDateTime(timePoint))
            .apply()
    }
}
