/*
 * Sets RankingPresenter's package-visible watchEventLogService field directly, which is how the
 * factory supplies that dependency after construction.
 */
package jp.solveren.melrotia.presenter;

import jp.solveren.melrotia.service.watchlog.WatchEventLogService;

public final class RankingPresenter_MembersInjector {
  public static void injectWatchEventLogService(RankingPresenter instance, WatchEventLogService watchEventLogService) {
    instance.watchEventLogService = watchEventLogService;
  }
}
