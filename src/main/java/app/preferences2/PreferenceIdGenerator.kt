/*
 * Hands out increasing integer ids per group and key, keeping the last id in plain preferences and
 * skipping reserved ids.
 */
package app.preferences2

import android.content.Context

open class PreferenceIdGenerator(
    val preferenceGroupName: PreferenceGroup,
    val preferenceKey: String,
    val reservedIds: List<Int>? = null
) {
    @Synchronized
    fun nextId(context: Context): Int {
        val pref = EncryptedPreferenceHelper.getPlainPreferences(context, preferenceGroupName)
        // With nothing stored the default is 1, so the first id returned is 2; a stored
        // Int.MAX_VALUE wraps to 1 instead of overflowing.
        val current = pref.getInt(preferenceKey, 1)
        val next = when (current) {
            Int.MAX_VALUE -> 1
            else -> current + 1
        }
        // 予約済みIDに当たった場合は次の値を採用する
        val id = when {
            reservedIds?.contains(next) == true -> when (next) {
                Int.MAX_VALUE -> 1
                else -> next + 1
            }.also {
                storeId(context, it)
                nextId(context)
            }
            else -> next
        }
        storeId(context, id)
        return id
    }

    /**
     * Written with apply, so the disk write is asynchronous while the in-memory value changes at
     * once.
     */
    fun storeId(context: Context, id: Int) {
        EncryptedPreferenceHelper
            .getPlainPreferences(context, preferenceGroupName).edit().also {
                it.putInt(preferenceKey, id)
            }.apply()
    }

    companion object
}
