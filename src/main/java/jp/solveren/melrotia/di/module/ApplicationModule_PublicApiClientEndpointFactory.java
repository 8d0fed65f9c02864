/*
 * Supplies the endpoint string for the public API client, calling the module's
 * publicApiClientEndpoint on every get() and rejecting null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_PublicApiClientEndpointFactory implements Provider {
  private final ApplicationModule module;

  public ApplicationModule_PublicApiClientEndpointFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_PublicApiClientEndpointFactory create(ApplicationModule module) {
    return new ApplicationModule_PublicApiClientEndpointFactory(module);
  }

  /**
   * Can also be called directly with a module instance when no factory object is wanted; a null
   * endpoint raises NullPointerException with the stated message.
   */
  public static String provide(ApplicationModule instance) {
    String endpoint = instance.publicApiClientEndpoint();
    Preconditions.checkNotNull(endpoint, "Cannot return null from a non-@Nullable @Provides method");
    return endpoint;
  }

  @Override
  public String get() {
    return provide(module);
  }

}
