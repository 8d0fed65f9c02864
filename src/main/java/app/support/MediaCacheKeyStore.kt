/*
 * Returns the media cache key kept in unencrypted preferences. The first call makes a 16-character
 * random string and stores it. Later calls return the same string's bytes.
 */
package app.support

import android.content.Context
import androidx.core.content.edit
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import random.RandomStrings

object MediaCacheKeyStore {
    fun getOrCreateMediaCacheKey(context: Context): ByteArray {
        val keyStore = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.MEDIA_CACHE_KEY)
        val existing = keyStore.getString("media_cache_key", null)

        if (existing != null) {
            return existing.toByteArray()
        }

        val newKey = RandomStrings.generate(16)
        // edit without commit = true writes in the background.
        keyStore.edit {
            putString("media_cache_key", newKey)
        }
        return newKey.toByteArray()
    }
}
