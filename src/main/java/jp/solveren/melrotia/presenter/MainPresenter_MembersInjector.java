/*
 * Assigns MainPresenter's package-visible watchEventLogService field; the factory calls it right
 * after construction.
 */
package jp.solveren.melrotia.presenter;

import jp.solveren.melrotia.service.watchlog.WatchEventLogService;

public final class MainPresenter_MembersInjector {
  public static void injectWatchEventLogService(
      MainPresenter instance, WatchEventLogService watchEventLogService) {
    instance.watchEventLogService = watchEventLogService;
  }
}
