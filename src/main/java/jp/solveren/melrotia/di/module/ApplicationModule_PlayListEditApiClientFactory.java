/*
 * Builds PlayListEditApiClient by passing an OkHttpClient and an endpoint String to the module's
 * playListEditApiClient method. Both inputs come from providers given to the constructor or to
 * create. Other classes in this package supply the same two types, so those arguments alone decide
 * which client and endpoint this API client gets. The static providePlayListEditApiClient takes
 * values that are already resolved.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.playlistEdit.PlayListEditApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_PlayListEditApiClientFactory
    implements Provider<PlayListEditApiClient> {
  private final ApplicationModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> endpointProvider;

  public ApplicationModule_PlayListEditApiClientFactory(
      ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.endpointProvider = endpointProvider;
  }

  /**
   * The client is resolved before the endpoint, and both are fetched on every call. A null
   * PlayListEditApiClient from the module throws NullPointerException.
   */
  @Override
  public PlayListEditApiClient get() {
    return Preconditions.checkNotNull(
        module.playListEditApiClient(okHttpClientProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_PlayListEditApiClientFactory create(
      ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    return new ApplicationModule_PlayListEditApiClientFactory(module, okHttpClientProvider, endpointProvider);
  }

  public static PlayListEditApiClient providePlayListEditApiClient(ApplicationModule instance, OkHttpClient okHttpClient, String endpoint) {
    return Preconditions.checkNotNull(
        instance.playListEditApiClient(okHttpClient, endpoint),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
