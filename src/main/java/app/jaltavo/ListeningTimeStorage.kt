/*
 * Persists the total listening time in seconds under a single key in the plain preferences of the
 * TOTAL_LISTENING_TIME group. Each access goes through the preferences obtained once at
 * construction.
 */
package app.jaltavo

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class ListeningTimeStorage(context: Context) {
    private val preferences = EncryptedPreferenceHelper.getPlainPreferences(
        context,
        PreferenceGroup.TOTAL_LISTENING_TIME
    )

    var listeningTimeSec: Long
        get() {
            // Reads 0 until a value has been written.
            return preferences.getLong(LISTENING_TIME_SEC, 0)
        }
        set(value) {
            preferences.edit().putLong(LISTENING_TIME_SEC, value).apply()
        }

    companion object {
        private const val LISTENING_TIME_SEC = "listening_time_sec"
    }
}
