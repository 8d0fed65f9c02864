/*
 * Dagger factory for the search client's Gson: each get calls the module's gsonForSearchApiClient
 * and throws NullPointerException if it returns null.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class ApplicationModule_GsonForSearchApiClientFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_GsonForSearchApiClientFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.gsonForSearchApiClient();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creator equivalent to the constructor.
   */
  public static Factory<Gson> create(ApplicationModule module) {
    return new ApplicationModule_GsonForSearchApiClientFactory(module);
  }
}
