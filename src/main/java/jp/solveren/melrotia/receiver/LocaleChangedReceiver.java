package jp.solveren.melrotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.presenter.notification.NotificationChannelManager;

import mortar.dagger2support.DaggerService;

/**
 * Renames the notification channels when the system language changes, since their names are
 * shown in the system settings.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    @Inject
    NotificationChannelManager notificationChannelManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) return;

        AppComponent component = DaggerService.getDaggerComponent(context.getApplicationContext());
        component.inject(this);
        notificationChannelManager.createChannels(context);
    }
}
