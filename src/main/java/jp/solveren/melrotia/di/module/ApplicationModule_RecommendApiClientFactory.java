/*
 * Assembles a RecommendApiClient from a Gson instance, an OkHttpClient and an endpoint string.
 * get() reads the three providers left to right and passes their values, with the module, to
 * provide, which calls recommendApiClient and rejects null. Nothing is cached here, so each get()
 * asks every provider again and calls the module again.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.recommend.RecommendApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_RecommendApiClientFactory implements Provider {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Its value reaches provide as the endpoint parameter.
   */
  private final Provider<String> stringProvider;

  public ApplicationModule_RecommendApiClientFactory(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> stringProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.stringProvider = stringProvider;
  }

  public static ApplicationModule_RecommendApiClientFactory create(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> stringProvider) {
    return new ApplicationModule_RecommendApiClientFactory(module, gsonProvider, okHttpClientProvider, stringProvider);
  }

  public static RecommendApiClient provide(ApplicationModule instance, Gson gson,
      OkHttpClient okHttpClient, String endpoint) {
    RecommendApiClient recommendApiClient = instance.recommendApiClient(gson, okHttpClient, endpoint);
    // A null client raises NullPointerException with this message instead of being returned.
    Preconditions.checkNotNull(recommendApiClient, "Cannot return null from a non-@Nullable @Provides method");
    return recommendApiClient;
  }

  @Override
  public RecommendApiClient get() {
    return provide(module, gsonProvider.get(), okHttpClientProvider.get(), stringProvider.get());
  }

}
