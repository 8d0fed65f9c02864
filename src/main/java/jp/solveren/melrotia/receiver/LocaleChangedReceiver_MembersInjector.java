/*
 * Sets the notificationChannelManager field of an existing LocaleChangedReceiver, so that
 * dependency can be supplied after the receiver has been constructed.
 */
package jp.solveren.melrotia.receiver;

import jp.solveren.melrotia.presenter.notification.NotificationChannelManager;

public final class LocaleChangedReceiver_MembersInjector {
  public static void injectNotificationChannelManager(LocaleChangedReceiver instance,
      NotificationChannelManager notificationChannelManager) {
    instance.notificationChannelManager = notificationChannelManager;
  }
}
