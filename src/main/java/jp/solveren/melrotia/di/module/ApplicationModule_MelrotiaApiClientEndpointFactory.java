package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the endpoint String from melrotiaApiClientEndpoint. Only the class distinguishes it from
 * the other endpoint providers, since all of them are Provider<String>.
 */
public final class ApplicationModule_MelrotiaApiClientEndpointFactory
    implements Provider<String> {
  private final ApplicationModule module;

  public ApplicationModule_MelrotiaApiClientEndpointFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // A null endpoint throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.melrotiaApiClientEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_MelrotiaApiClientEndpointFactory create(ApplicationModule module) {
    return new ApplicationModule_MelrotiaApiClientEndpointFactory(module);
  }

  public static String provideMelrotiaApiClientEndpoint(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.melrotiaApiClientEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
