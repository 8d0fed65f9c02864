/*
 * Keeps one SharedPreferences per group name after the first get, so later calls skip opening or
 * recreating the encrypted file; after clear, the next get opens it again.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesCache {
    private val cache: MutableMap<String, SharedPreferences> = mutableMapOf()

    fun clear() {
        cache.clear()
    }

    fun get(context: Context, preferenceGroupName: PreferenceGroup): SharedPreferences {
        return cache[preferenceGroupName.groupName]
            ?: EncryptedPreferenceHelper.getOrRecreatePreferences(context, preferenceGroupName).also {
                cache[preferenceGroupName.groupName] = it
            }
    }
}
