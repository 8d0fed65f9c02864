/*
 * Lists the notification channels the app registers, each with a fixed channel id and a string
 * resource for its visible name; NotificationChannels reads id, name and importance from every
 * entry.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import jp.solveren.melrotia.R

enum class NotificationChannelType(val id: String,
                                   @StringRes val channelNameResId: Int) {

    // Channel
    BACKGROUND_PLAYER("melrotia_background_player", R.string.notification_channel_name_background_player),
    MEDIA_CACHE("media_cache", R.string.notification_channel_name_cache);

    /**
     * Needs API 26, where channel importance exists; both entries currently use low importance.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getImportance(): Int {
        return when (this) {
            BACKGROUND_PLAYER -> NotificationManager.IMPORTANCE_LOW
            MEDIA_CACHE -> NotificationManager.IMPORTANCE_LOW
        }
    }

    fun getChannelName(context: Context): String {
        return context.getString(channelNameResId)
    }
}
