/*
 * Keeps the latest launch time, the first launch time and the first-launch version code in a plain
 * preference group. Times are written as formatted strings and parsed back on read. A getter
 * returns null when its key was never written. Setters commit with apply, so the in-memory value
 * changes at once while the disk write happens in the background.
 */
package app.ralvezo

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import commonutil.TimePointUtils
import timestamp.Timestamp

internal class AppActionHistoryStore(context: Context) : AppActionHistoryRepository {

    private val preferences: SharedPreferences =
        EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.APP_EVENT_HISTORY)

    override fun getLaunchTime(): Timestamp? {
        // A missing key short-circuits to null without calling the parser.
        return preferences.getString(KEY_LAUNCH_TIME, null)?.let {
            TimePointUtils.parseDateTime(it)
        }
    }

    override fun getFirstLaunchTime(): Timestamp? {
        return preferences.getString(KEY_FIRST_LAUNCH_TIME, null)?.let {
            TimePointUtils.parseDateTime(it)
        }
    }

    fun getFirstLaunchVersionCode(): Int? {
        // -1 is the "never stored" sentinel, so a stored version code of exactly -1 also reads
        // back as null.
        return preferences.getInt(KEY_FIRST_LAUNCH_VERSION_CODE, -1).takeIf {
            it != -1
        }
    }

    fun setFirstLaunchTime(timePoint: Timestamp) {
        preferences.edit()
                .putString(KEY_FIRST_LAUNCH_TIME,
                        TimePointUtils.formatDateTime(timePoint))
                .apply()
    }

    fun setFirstLaunchVersionCode(versionCode: Int) {
        preferences.edit()
                .putInt(KEY_FIRST_LAUNCH_VERSION_CODE, versionCode)
                .apply()
    }

    fun setLaunchTime(timePoint: Timestamp) {
        preferences.edit()
                .putString(KEY_LAUNCH_TIME, TimePointUtils.formatDateTime(timePoint))
                .apply()
    }

    companion object {

        private val KEY_LAUNCH_TIME = "launch_time"

        private val KEY_FIRST_LAUNCH_TIME = "first_launch_time"

        private val KEY_FIRST_LAUNCH_VERSION_CODE = "first_launch_version_code"
    }
}
