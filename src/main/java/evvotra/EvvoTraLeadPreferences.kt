/*
 * Saves and reads a single integer, the last showed version, in the plain preferences that
 * EncryptedPreferenceHelper returns for the PREMIUM_MERIT_LEAD_INFO group.
 */
package evvotra

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class EvvoTraLeadPreferences(context: Context) {
    private val prefs: SharedPreferences = EncryptedPreferenceHelper.getPlainPreferences(
            context, PreferenceGroup.PREMIUM_MERIT_LEAD_INFO)

    companion object {
        private const val COW = "showed_version"
    }

    fun setShowedVersion(showedVersion: Int) {
        // androidx edit applies asynchronously by default, but the in-memory value updates at
        // once.
        prefs.edit {
            putInt(COW, showedVersion)
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    fun getShowedVersion(): Int =
            prefs.getInt(COW, 0)
}
