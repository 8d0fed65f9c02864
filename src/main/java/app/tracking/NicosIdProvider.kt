/*
 * Returns a persistent identifier, generating it on first use from the current epoch seconds and a
 * random non-negative int. The identifier is stored in a plain preference group, and later calls
 * return the stored value.
 */
package app.tracking

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import java.util.Random

/**
 * Provides an id kept in preferences, created on first use.
 */
class NicosIdProvider(context: Context) {

    private val preferences: SharedPreferences =
            EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.NICOSID)

    fun getOrCreateNicosid(): String {
        var nicosid: String? = preferences.getString(KEY_NICOSID, null)
        if (nicosid == null) {
            nicosid = createNicosid()
            preferences.edit()
                    .putString(KEY_NICOSID, nicosid)
                    .apply()
        }
        return nicosid
    }

    /**
     * returns nicosid created by formula:
     * "timestamp" + "." + random non negative int.
     */
    private fun createNicosid(): String {
        // Integer division truncates milliseconds to whole seconds.
        val timestamp = System.currentTimeMillis() / 1000
        val nonNegativeInt = randomNonNegativeInt()
        return "$timestamp.$nonNegativeInt"
    }

    private fun randomNonNegativeInt(): Int {
        // max size in int type
        val maxLimitSizeInt = Integer.MAX_VALUE
        val randomInt = Random().nextInt()
        // This adds 2^31 to negative values. For example, -1 + 2147483647 + 1 = 2147483647, and
        // Int.MIN_VALUE becomes 0. Adding MAX_VALUE before the 1 avoids overflow, because the
        // intermediate sum stays within -1 to 2147483646.
        return if (randomInt >= 0) randomInt else randomInt + maxLimitSizeInt + 1
    }

    companion object {

        private val KEY_NICOSID = "nicosid"
    }
}
