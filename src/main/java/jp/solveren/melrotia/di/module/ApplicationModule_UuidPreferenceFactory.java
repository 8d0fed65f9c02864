/*
 * Builds a UuidPreference from a Context. get() pulls the Context from its provider, and provide
 * calls the module's uuidPreference with it and checks that the result is not null. That
 * preference is the input the Uuid factory reads to produce a UUID string.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.UuidPreference;

public final class ApplicationModule_UuidPreferenceFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Asked for a Context on every get(); nothing is cached here.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_UuidPreferenceFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ApplicationModule_UuidPreferenceFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_UuidPreferenceFactory(module, contextProvider);
  }

  public static UuidPreference provide(ApplicationModule instance, Context context) {
    UuidPreference uuidPreference = instance.uuidPreference(context);
    Preconditions.checkNotNull(uuidPreference, "Cannot return null from a non-@Nullable @Provides method");
    return uuidPreference;
  }

  @Override
  public UuidPreference get() {
    return provide(module, contextProvider.get());
  }

}
