/*
 * Builds NicoBusApiClient from Gson, an OkHttpClient and an endpoint String by calling the
 * module's nicoBusApiClient method. The three inputs come from providers fixed at construction.
 * Other classes in this package also supply OkHttpClient and String, so the providers passed in,
 * not the types, decide which client and endpoint apply. provideNicoBusApiClient makes the same
 * call on values that are already resolved.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_NicoBusApiClientFactory
    implements Provider<NicoBusApiClient> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> endpointProvider;

  public ApplicationModule_NicoBusApiClientFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.endpointProvider = endpointProvider;
  }

  /**
   * Inputs are resolved in the order Gson, client, endpoint, each one on every call. A null
   * NicoBusApiClient throws NullPointerException.
   */
  @Override
  public NicoBusApiClient get() {
    return Preconditions.checkNotNull(
        module.nicoBusApiClient(
            gsonProvider.get(), okHttpClientProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NicoBusApiClientFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> endpointProvider) {
    return new ApplicationModule_NicoBusApiClientFactory(module, gsonProvider, okHttpClientProvider, endpointProvider);
  }

  public static NicoBusApiClient provideNicoBusApiClient(ApplicationModule instance, Gson gson, OkHttpClient okHttpClient, String endpoint) {
    return Preconditions.checkNotNull(
        instance.nicoBusApiClient(gson, okHttpClient, endpoint),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
