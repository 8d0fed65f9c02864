/*
 * Persists, in a plain preference group, which action events have been tracked at least once and
 * when the daily foreground event was last sent. Each event has its own boolean key taken from the
 * mapping below, not from the enum's name or analytics keys. Renaming an enum constant therefore
 * keeps its stored flag, as long as the mapped string stays the same. The last-sent time is stored
 * as a formatted string and parsed back on read.
 */
package app.tracking

import android.content.Context
import android.content.SharedPreferences
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import app.tracking.ActionEvent.*
import commonutil.TimePointUtils
import timestamp.Timestamp

/**
 * shared preference implementation of [ActionEventTrackHistoryRepository]
 */
internal class ActionEventTrackHistory(context: Context) : ActionEventTrackHistoryRepository {

    private val preferences: SharedPreferences =
            EncryptedPreferenceHelper.getPlainPreferences(context,
                    PreferenceGroup.ACTION_EVENT_TRACK_HISTORY
            )

    /**
     * Repeated calls just write true again, so marking the same event twice is harmless.
     */
    override fun markTracked(event: ActionEvent) {
        val key = getPreferenceKey(event)
        preferences.edit()
                .putBoolean(key, true)
                .apply()
    }

    override fun getLastTrackedTime(): Timestamp? {
        return preferences.getString(KEY_LAST_FOREGROUND_EVENT_TRACKED_TIME, null)?.let {
            TimePointUtils.parseDateTime(it)
        }
    }

    override fun isTracked(event: ActionEvent): Boolean {
        val key = getPreferenceKey(event)
        // Defaults to false, so any event never recorded counts as first-time.
        return preferences.getBoolean(key, false)
    }

    override fun setLastTrackedTime(timePoint: Timestamp) {
        preferences.edit()
                .putString(KEY_LAST_FOREGROUND_EVENT_TRACKED_TIME,
                        TimePointUtils.formatDateTime(timePoint))
                .apply()
    }

    private fun getPreferenceKey(event: ActionEvent): String {
        // This is an exhaustive when with no else branch, so adding an ActionEvent constant fails
        // compilation until it gets a key here. The strings must stay distinct, or two events
        // would share one flag.
        return when (event) {
            MYLIST_FOLLOW -> "mylist_follow"
            OPTION_MENU_PLAYLISTS_ADD -> "option_menu_playlists_add"
            PLAYLIST_COPY_PLAYLISTS_ADD -> "playlist_copy_playlists_add"
            PLAYLIST_EDIT_PLAYLISTS_ADD -> "playlist_edit_playlists_add"
            WATCH_LATER_ADD -> "watch_later_add"
            WATCH_PLAYLISTS_ADD -> "watch_playlists_add"
            LOGIN -> "login"
            GUEST_LOGIN -> "guest_login"
            LIKE -> "like"
            VIEW_SEARCH_RESULT -> "view_search_result"
            TAP_PREMIUM_LEAD -> "tap_premium_lead"
        }
    }

    companion object {

        private val KEY_LAST_FOREGROUND_EVENT_TRACKED_TIME =
                "last_foreground_event_tracked_time"
    }
}
