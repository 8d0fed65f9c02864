/*
 * Builds a new CachedGadgetApiClient on each get() call, taking one value from each of eight
 * stored providers. It passes them to the constructor in the constructor's parameter order. The
 * providers are only stored when the factory is built, and nothing is fetched until get() runs.
 * Each dependency is therefore resolved again on every call, unless a provider itself returns a
 * shared instance. create is a static shortcut that does the same as the constructor.
 */
package jp.solveren.melrotia.api.gadget;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.service.VideoStatusService;

import org.greenrobot.eventbus.EventBus;

public final class CachedGadgetApiClient_Factory implements Provider<CachedGadgetApiClient> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<GadgetApiClient> gadgetApiClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<VideoCache> videoCacheProvider;

  private final Provider<VideoStatusService> videoStatusServiceProvider;

  private final Provider<UpdatePreference> updatePreferenceProvider;

  private final Provider<UserGadgetApiClient> userGadgetApiClientProvider;

  private final Provider<Context> contextProvider;

  public CachedGadgetApiClient_Factory(
      Provider<EventBus> eventBusProvider,
      Provider<GadgetApiClient> gadgetApiClientProvider,
      Provider<Gson> gsonProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<UpdatePreference> updatePreferenceProvider,
      Provider<UserGadgetApiClient> userGadgetApiClientProvider,
      Provider<Context> contextProvider) {
    this.eventBusProvider = eventBusProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.gsonProvider = gsonProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.videoStatusServiceProvider = videoStatusServiceProvider;
    this.updatePreferenceProvider = updatePreferenceProvider;
    this.userGadgetApiClientProvider = userGadgetApiClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CachedGadgetApiClient get() {
    // The argument order must match the CachedGadgetApiClient constructor. All eight types differ,
    // so a swapped pair fails to compile.
    return new CachedGadgetApiClient(
        eventBusProvider.get(),
        gadgetApiClientProvider.get(),
        gsonProvider.get(),
        videoCacheProvider.get(),
        videoStatusServiceProvider.get(),
        updatePreferenceProvider.get(),
        userGadgetApiClientProvider.get(),
        contextProvider.get());
  }

  /**
   * Returns a new factory on every call, wrapping the same provider instances it was given.
   */
  public static CachedGadgetApiClient_Factory create(
      Provider<EventBus> eventBusProvider,
      Provider<GadgetApiClient> gadgetApiClientProvider,
      Provider<Gson> gsonProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<VideoStatusService> videoStatusServiceProvider,
      Provider<UpdatePreference> updatePreferenceProvider,
      Provider<UserGadgetApiClient> userGadgetApiClientProvider,
      Provider<Context> contextProvider) {
    return new CachedGadgetApiClient_Factory(
        eventBusProvider,
        gadgetApiClientProvider,
        gsonProvider,
        videoCacheProvider,
        videoStatusServiceProvider,
        updatePreferenceProvider,
        userGadgetApiClientProvider,
        contextProvider);
  }
}
