/*
 * Creates WatchEventLogService instances for dependency injection by building the service with its
 * no-argument constructor and then filling its fields through
 * WatchEventLogService_MembersInjector. Each of the six providers is read once per get() call, so
 * every call returns a new service holding whatever instances those providers hand out.
 */
package jp.solveren.melrotia.service.watchlog;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;

import javax.inject.Provider;

import jp.solveren.melrotia.api.MusicApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.util.NetworkManager;

public final class WatchEventLogService_Factory implements Provider<WatchEventLogService> {
  private final Provider<MusicApiClient> musicApiClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  private final Provider<JobManager> jobManagerProvider;

  public WatchEventLogService_Factory(
      Provider<MusicApiClient> musicApiClientProvider,
      Provider<Gson> gsonProvider,
      Provider<Context> contextProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<JobManager> jobManagerProvider) {
    this.musicApiClientProvider = musicApiClientProvider;
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.nicosidProvider = nicosidProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public WatchEventLogService get() {
    // Fields are set after the constructor, so the debounce subscription exists before jobManager
    // does; jobManager is first used only when a debounced update fires.
    WatchEventLogService instance = new WatchEventLogService();
    WatchEventLogService_MembersInjector.injectMusicApiClient(instance, musicApiClientProvider.get());
    WatchEventLogService_MembersInjector.injectGson(instance, gsonProvider.get());
    WatchEventLogService_MembersInjector.injectContext(instance, contextProvider.get());
    WatchEventLogService_MembersInjector.injectNicosid(instance, nicosidProvider.get());
    WatchEventLogService_MembersInjector.injectNetworkManager(instance, networkManagerProvider.get());
    WatchEventLogService_MembersInjector.injectJobManager(instance, jobManagerProvider.get());
    return instance;
  }

  public static WatchEventLogService_Factory create(
      Provider<MusicApiClient> musicApiClientProvider,
      Provider<Gson> gsonProvider,
      Provider<Context> contextProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<NetworkManager> networkManagerProvider,
      Provider<JobManager> jobManagerProvider) {
    // Only stores the providers; none of them is read until get() is called.
    return new WatchEventLogService_Factory(musicApiClientProvider, gsonProvider, contextProvider, nicosidProvider, networkManagerProvider, jobManagerProvider);
  }
}
