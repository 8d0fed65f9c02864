/*
 * Stores one flag for the Evnotec ad in the play-history preference group. It reads as true until
 * something sets it, and apply() saves each change in the background.
 */
package app.playhistory

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class PlayHistoryAdSettings(context:Context){
    companion object {
        private const val KEY_IS_EVNOTEC_AD_SHOWN = "is_evnotec_ad_shown"
    }
    private val preferences = EncryptedPreferenceHelper.getPlainPreferences(context,
            PreferenceGroup.PLAY_HISTORY_SETTING)

    fun isEvnotecAdShown():Boolean{
        return preferences.getBoolean(KEY_IS_EVNOTEC_AD_SHOWN,true)
    }
    fun setEvnotecAdShown(isShown:Boolean){
        preferences.edit().putBoolean(KEY_IS_EVNOTEC_AD_SHOWN,isShown).apply()
    }
}
