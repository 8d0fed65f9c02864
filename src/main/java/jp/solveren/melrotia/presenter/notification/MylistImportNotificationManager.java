/*
 * Tracks a batch mylist import and shows it as a single notification. Every call posts under the
 * same id, so each call replaces the last one. Callers set the full list, report each item through
 * addImported or addFailed, and call showNotification to refresh it. While fewer items are
 * processed than the total, a progress bar is shown. Once processed reaches the total, a finished
 * notice lists the names of the imported mylists. It posts to the "ImportMylist" channel that
 * NotificationChannelManager creates.
 */
package jp.solveren.melrotia.presenter.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.activity.MainActivity;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;

import rx.Observable;

public class MylistImportNotificationManager {
    /**
     * Only the size of this list is read. importedMylists also supplies the names shown in the
     * finished notice.
     */
    private List<Mylist> mylists = new ArrayList<Mylist>();
    private List<Mylist> importedMylists = new ArrayList<Mylist>();
    private List<Mylist> failedMylists = new ArrayList<Mylist>();

    private Context context;
    private NotificationManagerCompat notificationManager;

    public MylistImportNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    public void addImported(Mylist mylist) {
        importedMylists.add(mylist);
    }

    public void addFailed(Mylist mylist) {
        failedMylists.add(mylist);
    }

    public int getTotalCount() {
        return mylists.size();
    }

    public int getProcessedCount() {
        // Imported and failed both count as processed, so items that fail still move the progress
        // bar forward.
        return importedMylists.size() + failedMylists.size();
    }

    public void setMylists(List<Mylist> mylists) {
        // The list is held by reference, so its current size is what getTotalCount reports.
        this.mylists = mylists;
    }

    public void showNotification() {
        Intent launchIntent = new Intent(context, MainActivity.class);
        // Tapping the notification launches MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,launchIntent,0);

        int iconResourceId = 2131231029;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ImportMylist");
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        Notification notification;
        // For example, with a total of 5 and 3 processed, a 3/5 progress bar is shown. At 5
        // processed the finished notice is shown. An empty list gives 0 ≥ 0, so the finished
        // notice appears at once.
        if (getProcessedCount() >= getTotalCount()) {
            builder.setContentTitle(context.getString(2131886487));
            builder.setContentText(context.getString(2131886485));
            builder.setTicker(context.getString(2131886485));
            builder.setSmallIcon(iconResourceId);
            builder.setPriority(1);
            // The finished notice uses no default sound, vibration or light, while the progress
            // notice sets -1, which turns all defaults on.
            builder.setDefaults(0);
            builder.setCategory("msg");
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder);
            // Only imported mylists are listed, one line per name. Failed ones are not shown.
            Observable.from(importedMylists).forEach(mylist -> inboxStyle.addLine(mylist.getName()));
            notification = inboxStyle.build();
        } else {
            builder.setContentTitle(context.getString(2131886488));
            builder.setContentText(context.getString(2131886486));
            builder.setTicker(context.getString(2131886486));
            builder.setSmallIcon(iconResourceId);
            builder.setPriority(1);
            builder.setDefaults(-1);
            builder.setCategory("progress");
            // A determinate bar, with getTotalCount as the maximum and getProcessedCount as the
            // current value.
            builder.setProgress(getTotalCount(), getProcessedCount(), false);
            notification = builder.build();
        }

        // Posting under a fixed id replaces the previous import notification instead of adding a
        // new one.
        notificationManager.notify(R.id.melrotia_notification_import_mylist_id, notification);
    }
}
