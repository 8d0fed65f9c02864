/*
 * Assigns each dependency of WatchEventLogService straight to its package-private field, one
 * static method per field. The factory calls all six right after construction, and the service's
 * logging and upload methods need them set before they run.
 */
package jp.solveren.melrotia.service.watchlog;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.util.NetworkManager;

public final class WatchEventLogService_MembersInjector {
  public static void injectMusicApiClient(
      WatchEventLogService instance, MusicApiClient musicApiClient) {
    instance.musicApiClient = musicApiClient;
  }

  public static void injectGson(WatchEventLogService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectContext(WatchEventLogService instance, Context context) {
    instance.context = context;
  }

  public static void injectNicosid(WatchEventLogService instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  public static void injectNetworkManager(
      WatchEventLogService instance, NetworkManager networkManager) {
    instance.networkManager = networkManager ;
  }
  
  public static void injectJobManager(WatchEventLogService instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
