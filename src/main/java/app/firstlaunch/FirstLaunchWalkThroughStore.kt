/*
 * Keeps one boolean in the walk-through display preference group. Marking writes true, and
 * resetting removes the key so that the getter falls back to false again. Both writes use apply,
 * which saves asynchronously.
 */
package app.firstlaunch

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

/**
 * 初回起動ウォークスルーを表示したかどうかの記録
 */
class FirstLaunchWalkThroughStore(context: Context) {

    private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.WALK_THROUGH_DISPLAY_HISTORY)

    /**
     * Nothing stored means the walkthrough has not been shown yet.
     */
    val isFirstLaunchWalkThroughShown: Boolean
        get() = prefs.getBoolean(KEY_SHOWN, false)

    fun markFirstLaunchWalkThroughShown() {
        prefs.edit().putBoolean(KEY_SHOWN, true).apply()
    }

    fun resetFirstLaunchWalkThroughShown() {
        prefs.edit().remove(KEY_SHOWN).apply()
    }

    companion object {
        private const val KEY_SHOWN = "first_launch_walk_through_shown"
    }
}
