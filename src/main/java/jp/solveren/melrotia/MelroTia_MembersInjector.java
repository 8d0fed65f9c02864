/*
 * Assigns each of MelroTia's six injected dependencies through its own static method, one field
 * per method, with no checks on the values passed.
 */
package jp.solveren.melrotia;

import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.MigratePreference;
import jp.solveren.melrotia.presenter.notification.NotificationChannelManager;
import jp.solveren.melrotia.service.LaunchWatchService;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.service.VideoStatusService;

/**
 * Static setters that write straight into package-private MelroTia fields, so this class must stay
 * in MelroTia's package.
 */
public final class MelroTia_MembersInjector {
  public static void injectLocaleService(MelroTia instance, LocaleService localeService) {
    // Overwrites any earlier value, and a null argument is stored as it is.
    instance.localeService = localeService;
  }

  public static void injectLaunchWatchService(MelroTia instance,
      LaunchWatchService launchWatchService) {
    instance.launchWatchService = launchWatchService;
  }

  public static void injectVideoStatusService(MelroTia instance,
      VideoStatusService videoStatusService) {
    // Has to run before MelroTia.onCreate calls videoStatusService.init().
    instance.videoStatusService = videoStatusService;
  }

  public static void injectNotificationChannelManager(MelroTia instance,
      NotificationChannelManager notificationChannelManager) {
    instance.notificationChannelManager = notificationChannelManager;
  }

  public static void injectUserLoginDao(MelroTia instance, UserLoginDao userLoginDao) {
    // Both userLoginDao and migratePreference must be set before migrateLegacyLogin runs at the
    // end of onCreate.
    instance.userLoginDao = userLoginDao;
  }

  public static void injectMigratePreference(MelroTia instance,
      MigratePreference migratePreference) {
    instance.migratePreference = migratePreference;
  }
}
