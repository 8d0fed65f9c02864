/*
 * Persists one flag recording whether item-level media caching has ever succeeded, stored in a
 * plain preference group and read and written through a getter and setter pair.
 */
package media.cache

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

/**
 * メディアキャッシュに関する履歴。
 */
class MediaCacheHistory(context: Context) {
    private val prefs: SharedPreferences = EncryptedPreferenceHelper.getPlainPreferences(
        context,
        PreferenceGroup.MEDIA_CACHE_EVENT_HISTORY
    )

    /**
     * アイテムレベルのキャッシュに1回以上成功した場合にtrueです。
     */
    fun isItemCacheSucceededEvenOnce(): Boolean {
        // Returns false until the setter has stored a value.
        return prefs.getBoolean(KEY_IS_ITEM_CACHE_SUCCEEDED_EVEN_ONCE, false)
    }

    /**
     * アイテムレベルのキャッシュに1回以上成功したか否かをセットします。
     */
    fun setItemCacheSucceededEvenOnce(enabled: Boolean) {
        // apply commits asynchronously, and later reads see the new value at once.
        prefs.edit().putBoolean(KEY_IS_ITEM_CACHE_SUCCEEDED_EVEN_ONCE, enabled).apply()
    }

    companion object
}

private const val KEY_IS_ITEM_CACHE_SUCCEEDED_EVEN_ONCE =
    "is_item_cache_succeeded_even_once"
