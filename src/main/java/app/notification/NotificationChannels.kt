/*
 * Registers each NotificationChannelType as a system notification channel on Android O and later,
 * skipping ids that already exist, so repeated calls only add missing channels.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationChannels {
    fun supportsChannels() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun createChannels(context: Context) {
        // Channels exist only from API 26 on, so older versions do nothing.
        if (!supportsChannels()) return

        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
        for (channel in NotificationChannelType.values()) {
            if (notificationManager.getNotificationChannel(channel.id) != null) continue

            notificationManager.createNotificationChannel(
                    NotificationChannel(channel.id, channel.getChannelName(context), channel.getImportance()))
        }
    }
}
