/*
 * Supplies the endpoint String from the module's nicoBusApiClientEndpoint method and throws
 * NullPointerException if it is null. It has the same type, Provider<String>, as the other
 * endpoint providers in this package. Swapping it for another one still compiles, so only the
 * provider passed to a consumer ties it to the NicoBus client.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_NicoBusApiClientEndpointFactory
    implements Provider<String> {
  private final ApplicationModule module;

  public ApplicationModule_NicoBusApiClientEndpointFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.nicoBusApiClientEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NicoBusApiClientEndpointFactory create(ApplicationModule module) {
    return new ApplicationModule_NicoBusApiClientEndpointFactory(module);
  }

  public static String provideNicoBusApiClientEndpoint(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.nicoBusApiClientEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
