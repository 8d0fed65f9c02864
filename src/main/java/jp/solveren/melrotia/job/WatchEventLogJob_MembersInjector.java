/*
 * Static setters that fill WatchEventLogJob's context, music API client and watch log service.
 * onRun reads only the service, which must be set before the job runs.
 */
package jp.solveren.melrotia.job;

import android.content.Context;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.service.watchlog.WatchEventLogService;

public final class WatchEventLogJob_MembersInjector {
  public static void setContext(WatchEventLogJob instance, Context context) {
    instance.context = context;
  }

  public static void setMusicApiClient(WatchEventLogJob instance,
      MusicApiClient musicApiClient) {
    instance.musicApiClient = musicApiClient;
  }

  public static void setWatchEventLogService(WatchEventLogJob instance,
      WatchEventLogService watchLogService) {
    instance.watchLogService = watchLogService;
  }
}
