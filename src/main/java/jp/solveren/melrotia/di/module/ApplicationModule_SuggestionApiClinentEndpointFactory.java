/*
 * Supplies the endpoint string for the suggestion API client by calling the module's
 * suggestionApiClinentEndpoint on each get(). It throws NullPointerException if that method
 * returns null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_SuggestionApiClinentEndpointFactory implements Provider {
  private final ApplicationModule module;

  public ApplicationModule_SuggestionApiClinentEndpointFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_SuggestionApiClinentEndpointFactory create(ApplicationModule module) {
    return new ApplicationModule_SuggestionApiClinentEndpointFactory(module);
  }

  /**
   * Static, so a module instance can be asked directly without building a factory object.
   */
  public static String provide(ApplicationModule instance) {
    String endpoint = instance.suggestionApiClinentEndpoint();
    Preconditions.checkNotNull(endpoint, "Cannot return null from a non-@Nullable @Provides method");
    return endpoint;
  }

  @Override
  public String get() {
    return provide(module);
  }

}
