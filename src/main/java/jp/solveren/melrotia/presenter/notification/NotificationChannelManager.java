/*
 * Registers the "Player" and "ImportMylist" notification channels, both at low importance, on
 * Android O and later. On earlier versions it does nothing, because channels do not exist there.
 * These ids must match the ones used when notifications are built, such as "ImportMylist" in
 * MylistImportNotificationManager.
 */
package jp.solveren.melrotia.presenter.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannelManager {
    private final NotificationManager notificationManager;

    /**
     * The notification manager is fetched once here and reused for every channel created.
     */
    NotificationChannelManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void createChannel(String channelId, String title) {
        // NotificationChannel exists only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW);
            // Creating a channel whose id already exists does not reset settings the user has
            // changed, so calling createChannels again does no harm.
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void createImportMylistChannel(Context context) {
        createChannel("ImportMylist", context.getString(2131886363));
    }

    private void createPlayerChannel(Context context) {
        createChannel("Player", context.getString(2131886500));
    }

    /**
     * Both channels must exist before notifications are posted to them on API 26 and later.
     */
    public void createChannels(Context context) {
        createPlayerChannel(context);
        createImportMylistChannel(context);
    }
}
