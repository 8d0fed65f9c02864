/*
 * Persists the last shown update-info version in the plain preferences of the UPDATE_INFO group.
 */
package updateinfo

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class UpdateInfoStore(context: Context) {

    private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.UPDATE_INFO)

    /**
     * 最後に表示したアップデート情報のバージョン
     */
    fun getShowedVersion(): Int {
        // With nothing stored, the default is the current UpdateVersion, so a fresh store reports
        // the current version as already shown.
        return prefs.getInt("showed_version", UpdateVersion().getVersion())
    }

    fun setShowedVersion(version: Int) {
        prefs.edit().putInt("showed_version", version).apply()
    }

    companion object
}
