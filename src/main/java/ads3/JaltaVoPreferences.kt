/*
 * Stores the ad cooling time and the cumulative listening time in the plain preference group for
 * listening time. The getters read storage on every access, and the setters write through apply(),
 * which is asynchronous.
 */
package ads3

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class JaltaVoPreferences(context: Context) {

    private val preferences =
        EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.LISTENING_TIME)

    /**
     * クライアント側で管理しているクールタイム時間 (秒)
     */
    val coolingTime: Int
        get() = preferences.getInt(CLIENT_COOLING_TIME_KEY, SERVER_COOLING_TIME)

    /**
     * 累計再生時間(mills)
     */
    val listeningTimeMillis: Long
        get() = preferences.getLong(LISTENING_TIME_MILLIS_KEY, 0L)

    fun setCoolingTime(value: Int) {
        preferences.edit().putInt(CLIENT_COOLING_TIME_KEY, value).apply()
    }

    fun setListeningTimeMillis(value: Long) {
        preferences.edit().putLong(LISTENING_TIME_MILLIS_KEY, value).apply()
    }

    companion object {

        /**
         * Returned as the cooling time, 900 seconds (15 minutes), until setCoolingTime stores a
         * client value.
         */
        private const val SERVER_COOLING_TIME = 900

        private const val LISTENING_TIME_MILLIS_KEY = "listening_time_millis"
        private const val CLIENT_COOLING_TIME_KEY = "cooling_time"
    }
}
