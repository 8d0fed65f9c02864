/*
 * Stores one watch count in the plain preferences of the watch event history group.
 */
package app.watch.history

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class WatchCountStore(context: Context) {
    private val preferences: SharedPreferences =
        EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.WATCH_EVENT_HISTORY)

    companion object {
        private const val PREF_KEY_WATCH_COUNT = "watch_count"
    }

    /**
     * Returns 0 until a count has been set.
     */
    fun getWatchCount(): Int = preferences.getInt(PREF_KEY_WATCH_COUNT, 0)

    fun setWatchCount(count: Int) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putInt(PREF_KEY_WATCH_COUNT, count).apply()
    }
}
