/*
 * Assembles a UserGadgetApiClient from a Gson instance, an OkHttpClient and an endpoint string.
 * get() reads the three providers left to right and passes their values, with the module, to
 * provide, which calls userGadgetApiClient and refuses a null result.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.UserGadgetApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_UserGadgetApiClientFactory implements Provider {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the HTTP client argument. The module offers more than one OkHttpClient, so which one
   * arrives depends on the provider passed in at construction.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> stringProvider;

  public ApplicationModule_UserGadgetApiClientFactory(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> stringProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.stringProvider = stringProvider;
  }

  public static ApplicationModule_UserGadgetApiClientFactory create(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> stringProvider) {
    return new ApplicationModule_UserGadgetApiClientFactory(module, gsonProvider, okHttpClientProvider, stringProvider);
  }

  public static UserGadgetApiClient provide(ApplicationModule instance, Gson gson,
      OkHttpClient okHttpClient, String endpoint) {
    UserGadgetApiClient userGadgetApiClient = instance.userGadgetApiClient(gson, okHttpClient, endpoint);
    // Throws NullPointerException with this message if the module returns null.
    Preconditions.checkNotNull(userGadgetApiClient, "Cannot return null from a non-@Nullable @Provides method");
    return userGadgetApiClient;
  }

  @Override
  public UserGadgetApiClient get() {
    return provide(module, gsonProvider.get(), okHttpClientProvider.get(), stringProvider.get());
  }

}
