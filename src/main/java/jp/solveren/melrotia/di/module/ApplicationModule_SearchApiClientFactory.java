/*
 * Dagger factory that builds the SearchApiClient from four injected dependencies: Gson, an
 * endpoint string, a Retrofit log level and a Nicosid. Each is taken from its provider and passed
 * to the module's searchApiClient. The result is checked for null before it is returned.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.solveren.melrotia.api.search.SearchApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;

import retrofit.RestAdapter;

public final class ApplicationModule_SearchApiClientFactory implements Factory<SearchApiClient> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<String> endpointUrlProvider;
  private final Provider<RestAdapter.LogLevel> logLevelProvider;
  private final Provider<Nicosid> nicosidProvider;

  public ApplicationModule_SearchApiClientFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<String> endpointUrlProvider, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Nicosid> nicosidProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert endpointUrlProvider != null;
    this.endpointUrlProvider = endpointUrlProvider;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
    assert nicosidProvider != null;
    this.nicosidProvider = nicosidProvider;
  }

  @Override
  public SearchApiClient get() {
    // Nothing is cached here: each get calls all four providers in argument order, then the module
    // method.
    SearchApiClient provided = module.searchApiClient(gsonProvider.get(), endpointUrlProvider.get(), logLevelProvider.get(), nicosidProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator taking the same five arguments as the constructor; the asserts there expect
   * each to be non-null.
   */
  public static Factory<SearchApiClient> create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<String> endpointUrlProvider, Provider<RestAdapter.LogLevel> logLevelProvider, Provider<Nicosid> nicosidProvider) {
    return new ApplicationModule_SearchApiClientFactory(module, gsonProvider, endpointUrlProvider, logLevelProvider, nicosidProvider);
  }
}
