package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.evnotec.EvnoTecApiClient;

import okhttp3.OkHttpClient;

/**
 * Builds EvnoTecApiClient from Gson, an OkHttpClient and an endpoint String. The OkHttpClient and
 * String types are shared with other providers in this package, so the constructor arguments
 * decide which client and endpoint apply.
 */
public final class ApplicationModule_EvnoTecApiClientFactory
    implements Provider<EvnoTecApiClient> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> endpointProvider;

  public ApplicationModule_EvnoTecApiClientFactory(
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
  public EvnoTecApiClient get() {
    // Dependencies are resolved in the order Gson, client, endpoint, each on every call. A null
    // EvnoTecApiClient throws NullPointerException.
    return Preconditions.checkNotNull(
        module.evnoTecApiClient(
            gsonProvider.get(), okHttpClientProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_EvnoTecApiClientFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    return new ApplicationModule_EvnoTecApiClientFactory(module, gsonProvider, okHttpClientProvider, endpointProvider);
  }

  /**
   * Static form taking already resolved values. It applies the same null rule.
   */
  public static EvnoTecApiClient provideEvnoTecApiClient(ApplicationModule instance, Gson gson, OkHttpClient okHttpClient, String endpoint) {
    return Preconditions.checkNotNull(
        instance.evnoTecApiClient(gson, okHttpClient, endpoint),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
