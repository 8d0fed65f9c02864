/*
 * Stores one shown event id per event info type in the plain preference group for event info,
 * keyed by the type's key name.
 */
package eventinfo

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class EventInfoStore(context: Context) {
    private val prefs: SharedPreferences

    init {
        this.prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.EVENT_INFO)
    }

    fun getShownId(eventInfoType: EventInfoType): Int {
        // Returns 0 when no id has yet been stored for this type.
        return prefs.getInt(eventInfoType.keyName, 0)
    }

    fun setShownId(eventInfoType: EventInfoType, shownId: Int) {
        prefs.edit().putInt(eventInfoType.keyName, shownId).apply()
    }

    companion object
}
