/*
 * Stores one-shot "coaching shown" flags in the plain COACHING_HISTORY preference group. Each
 * getter reads its flag fresh from preferences and defaults to false. The matching setter sets the
 * flag to true with an asynchronous apply(). Nothing in this class clears a flag.
 */
package coaching.history

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup

class CoachingHistoryPrefs(context: Context) {
    /**
     * Every property and setter in this class goes through this single preferences instance.
     */
    private val prefs = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.COACHING_HISTORY)

    val isLibraryTopPinCoachingDone: Boolean get() = prefs.getBoolean(KEY_LIBRARY_TOP_PIN_COACHING_DONE, false)
    /**
     * Reads the flag stored under the nico-video-app-on-watch key.
     */
    val isSolveRenAppOnWatchCoachingHistory: Boolean get() = prefs.getBoolean(KEY_NICO_VIDEO_APP_ON_WATCH_COACHING_HISTORY, false)
    val isPlaylistCacheOnWatchCoachingDone: Boolean get() = prefs.getBoolean(KEY_PLAYLIST_CACHE_ON_WATCH_COACHING_DONE, false)
    val isPlaylistCacheSwitchCoachingDone: Boolean get() = prefs.getBoolean(KEY_PLAYLIST_CACHE_SWITCH_COACHING_DONE, false)
    /**
     * Reads the flag stored under the public-mylist-follow key.
     */
    val isVelveViaFollowCoachingDone: Boolean get() = prefs.getBoolean(KEY_PUBLIC_MYLIST_FOLLOW_COACHING_DONE, false)

    /**
     * apply() updates the in-memory value at once and writes to disk later, so a read right after
     * this already returns true.
     */
    fun setLibraryTopPinCoachingDone() {
        prefs.edit().putBoolean(KEY_LIBRARY_TOP_PIN_COACHING_DONE, true).apply()
    }

    /**
     * Writes to the same key that isSolveRenAppOnWatchCoachingHistory reads.
     */
    fun setSolveRenAppOnWatchCoachingHistory() {
        prefs.edit().putBoolean(KEY_NICO_VIDEO_APP_ON_WATCH_COACHING_HISTORY, true).apply()
    }

    fun setPlaylistCacheOnWatchCoachingDone() {
        prefs.edit().putBoolean(KEY_PLAYLIST_CACHE_ON_WATCH_COACHING_DONE, true).apply()
    }

    fun setPlaylistCacheSwitchCoachingDone() {
        prefs.edit().putBoolean(KEY_PLAYLIST_CACHE_SWITCH_COACHING_DONE, true).apply()
    }

    /**
     * Writes to the public-mylist-follow key that isVelveViaFollowCoachingDone reads.
     */
    fun setVelveViaFollowCoachingDone() {
        prefs.edit().putBoolean(KEY_PUBLIC_MYLIST_FOLLOW_COACHING_DONE, true).apply()
    }

    /**
     * These strings are the persisted key names; renaming one makes its flag read as false again.
     */
    companion object {
        private const val KEY_NICO_VIDEO_APP_ON_WATCH_COACHING_HISTORY = "coaching_history_nico_video_app_on_watch_coaching_history"
        private const val KEY_PUBLIC_MYLIST_FOLLOW_COACHING_DONE = "coaching_history_public_mylist_follow_coaching_done"
        private const val KEY_PLAYLIST_CACHE_ON_WATCH_COACHING_DONE = "coaching_history_playlist_cache_on_watch_coaching_done"
        private const val KEY_LIBRARY_TOP_PIN_COACHING_DONE = "coaching_history_library_top_pin_coaching_done"
        private const val KEY_PLAYLIST_CACHE_SWITCH_COACHING_DONE = "coaching_history_playlist_cache_switch_coaching_done"
    }
}
