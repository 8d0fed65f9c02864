/*
 * Builds a new NotificationChannelManager on each get() call, passing the context taken from its
 * provider.
 */
package jp.solveren.melrotia.presenter.notification;

import android.content.Context;

import javax.inject.Provider;

public final class NotificationChannelManager_Factory implements Provider<NotificationChannelManager> {
  private final Provider<Context> contextProvider;

  public NotificationChannelManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationChannelManager get() {
    // The manager's constructor is package-private, so this factory shares its package in order to
    // call it.
    return new NotificationChannelManager(contextProvider.get());
  }

  public static NotificationChannelManager_Factory create(Provider<Context> contextProvider) {
    return new NotificationChannelManager_Factory(contextProvider);
  }
}
