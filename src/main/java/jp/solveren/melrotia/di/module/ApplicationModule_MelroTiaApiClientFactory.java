package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;

import okhttp3.OkHttpClient;

/**
 * Builds MelroTiaApiClient from Gson, an OkHttpClient and an endpoint String. This package has
 * several OkHttpClient and String providers that the types cannot tell apart, so the providers
 * passed to the constructor decide which client and endpoint are used.
 */
public final class ApplicationModule_MelroTiaApiClientFactory
    implements Provider<MelroTiaApiClient> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> endpointProvider;

  public ApplicationModule_MelroTiaApiClientFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public MelroTiaApiClient get() {
    // Dependencies are resolved in the order Gson, client, endpoint, each on every call. A null
    // MelroTiaApiClient throws NullPointerException.
    return Preconditions.checkNotNull(
        module.melroTiaApiClient(
            gsonProvider.get(), okHttpClientProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_MelroTiaApiClientFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    return new ApplicationModule_MelroTiaApiClientFactory(module, gsonProvider, okHttpClientProvider, endpointProvider);
  }

  /**
   * Static form taking already resolved values. It applies the same null rule.
   */
  public static MelroTiaApiClient provideMelroTiaApiClient(ApplicationModule instance, Gson gson, OkHttpClient okHttpClient, String endpoint) {
    return Preconditions.checkNotNull(
        instance.melroTiaApiClient(gson, okHttpClient, endpoint),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
