/*
 * Supplies the endpoint string for the recommend API client by calling the module's
 * recommendApiClientEndpoint on every get(), and stops with NullPointerException if it returns
 * null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_RecommendApiClientEndpointFactory implements Provider {
  private final ApplicationModule module;

  public ApplicationModule_RecommendApiClientEndpointFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_RecommendApiClientEndpointFactory create(ApplicationModule module) {
    return new ApplicationModule_RecommendApiClientEndpointFactory(module);
  }

  public static String provide(ApplicationModule instance) {
    String endpoint = instance.recommendApiClientEndpoint();
    Preconditions.checkNotNull(endpoint, "Cannot return null from a non-@Nullable @Provides method");
    return endpoint;
  }

  @Override
  public String get() {
    // Delegates to the static provide, so both entry paths share the same null check.
    return provide(module);
  }

}
