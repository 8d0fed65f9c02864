/*
 * Supplies the endpoint string for the playlist-edit client by calling the module's
 * playListEditClientEndPoint on every get(), and rejects a null result so no caller receives a
 * missing endpoint.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_PlayListEditClientEndPointFactory implements Provider {
  private final ApplicationModule module;

  public ApplicationModule_PlayListEditClientEndPointFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_PlayListEditClientEndPointFactory create(ApplicationModule module) {
    return new ApplicationModule_PlayListEditClientEndPointFactory(module);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null, and otherwise
   * returns the string unchanged.
   */
  public static String provide(ApplicationModule instance) {
    String endpoint = instance.playListEditClientEndPoint();
    Preconditions.checkNotNull(endpoint, "Cannot return null from a non-@Nullable @Provides method");
    return endpoint;
  }

  @Override
  public String get() {
    return provide(module);
  }

}
