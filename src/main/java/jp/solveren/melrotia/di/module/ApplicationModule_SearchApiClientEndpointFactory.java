/*
 * Dagger factory for the search endpoint string: each get calls the module's
 * searchApiClientEndpoint and throws NullPointerException on null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Factory;

public final class ApplicationModule_SearchApiClientEndpointFactory implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_SearchApiClientEndpointFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // Nothing is cached; every get calls the module again.
    String provided = module.searchApiClientEndpoint();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(ApplicationModule module) {
    return new ApplicationModule_SearchApiClientEndpointFactory(module);
  }
}
