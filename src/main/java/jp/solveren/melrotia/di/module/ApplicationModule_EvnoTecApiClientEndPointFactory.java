package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the EvnoTec endpoint String. As a plain Provider<String>, it can be swapped with
 * another endpoint provider without any compile error.
 */
public final class ApplicationModule_EvnoTecApiClientEndPointFactory
    implements Provider<String> {
  private final ApplicationModule module;

  public ApplicationModule_EvnoTecApiClientEndPointFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // A null endpoint throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.evnoTecApiClientEndPoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_EvnoTecApiClientEndPointFactory create(ApplicationModule module) {
    return new ApplicationModule_EvnoTecApiClientEndPointFactory(module);
  }

  public static String provideEvnoTecApiClientEndPoint(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.evnoTecApiClientEndPoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
