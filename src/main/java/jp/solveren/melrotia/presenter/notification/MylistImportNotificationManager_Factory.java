/*
 * Builds a new MylistImportNotificationManager on each get() call, using the context taken from
 * its provider at that moment.
 */
package jp.solveren.melrotia.presenter.notification;

import android.content.Context;

import javax.inject.Provider;

public final class MylistImportNotificationManager_Factory implements Provider<MylistImportNotificationManager> {
  private final Provider<Context> contextProvider;

  public MylistImportNotificationManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MylistImportNotificationManager get() {
    // Each call yields a separate manager with its own empty lists, so import progress is not
    // shared between instances.
    return new MylistImportNotificationManager(contextProvider.get());
  }

  public static MylistImportNotificationManager_Factory create(Provider<Context> contextProvider) {
    return new MylistImportNotificationManager_Factory(contextProvider);
  }
}
