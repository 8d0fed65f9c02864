/*
 * Lists every preference group; each groupName is the file name given to SharedPreferences, both
 * plain and encrypted.
 */
package app.preferences2

/**
 * Renaming a groupName points at a different file, so values saved under the old name are no
 * longer read; keep names unique, since two groups with one name would share a file and a
 * SharedPreferencesCache entry.
 */
enum class PreferenceGroup(val groupName: String) {
    NICOSID("nicosid"),
    USER_ACCOUNT("user_account"),
    LOGIN_USER_ACCOUNT("login_user_account"),
    NOTIFICATION_ID("notification_id"),
    REQUEST_CODE("request_code"),
    APP_SETTING("app_setting"),
    MEDIA_CACHE_KEY("media_cache_key"),
    PLAYER_SETTING("player_setting"),
    LISTENING_TIME("listening_time"),
    TOTAL_LISTENING_TIME("total_listening_time"),
    COACHING_HISTORY("coaching_history"),
    APP_EVENT_HISTORY("app_event_history"),
    WATCH_EVENT_HISTORY("watch_event_history"),
    MEDIA_CACHE_EVENT_HISTORY("media_cache_event_history"),
    ACTION_EVENT_TRACK_HISTORY("action_event_track_history"),
    UPDATE_INFO("update_info"),
    PREMIUM_MERIT_LEAD_INFO("premium_merit_lead_info"),
    WALK_THROUGH_DISPLAY_HISTORY("walk_through_display_history"),
    STORE_REVIEW_ALERT("store_review_alert"),
    PLAY_HISTORY_SETTING("play_history_setting"),
    EVENT_INFO("event_info"),
    LIBRARY_SETTING("library_setting"),
    LAST_SEND_LOG_DATE("last_send_log_date"),
    USER_REPOSITORY_MIGRATION("user_repository_migration"),
    PRIVACY_MANAGEMENT_SETTING("privacy_management_setting"),
    DEVELOPMENT_SETTING("development_setting")
}
