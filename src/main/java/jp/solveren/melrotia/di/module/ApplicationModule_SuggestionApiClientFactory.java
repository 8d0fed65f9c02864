/*
 * Assembles a SuggestionApiClient from a Gson instance, an OkHttpClient and an endpoint string.
 * get() reads the Gson, OkHttpClient and string providers in that order. provide then passes all
 * three to the module's suggestionApiClient and rejects a null result with NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.search.SuggestionApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_SuggestionApiClientFactory implements Provider {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Typed only as Provider<String>, so whichever string provider is given to the constructor or
   * create becomes the endpoint; the wiring decides which endpoint is used.
   */
  private final Provider<String> stringProvider;

  public ApplicationModule_SuggestionApiClientFactory(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> stringProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.stringProvider = stringProvider;
  }

  public static ApplicationModule_SuggestionApiClientFactory create(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> stringProvider) {
    return new ApplicationModule_SuggestionApiClientFactory(module, gsonProvider, okHttpClientProvider, stringProvider);
  }

  public static SuggestionApiClient provide(ApplicationModule instance, Gson gson,
      OkHttpClient okHttpClient, String endpoint) {
    SuggestionApiClient suggestionApiClient = instance.suggestionApiClient(gson, okHttpClient, endpoint);
    Preconditions.checkNotNull(suggestionApiClient, "Cannot return null from a non-@Nullable @Provides method");
    return suggestionApiClient;
  }

  @Override
  public SuggestionApiClient get() {
    // Each call reads all three providers afresh; the factory holds no built client between calls.
    return provide(module, gsonProvider.get(), okHttpClientProvider.get(), stringProvider.get());
  }

}
