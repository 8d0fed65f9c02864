/*
 * Builds an UpdatePreference from a Context. get() pulls the Context from its provider, and
 * provide passes it to the module's updatePreference, returning the result only when it is not
 * null.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.UpdatePreference;

public final class ApplicationModule_UpdatePreferenceFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Asked for a Context on every get(); the Context is never cached here.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_UpdatePreferenceFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ApplicationModule_UpdatePreferenceFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_UpdatePreferenceFactory(module, contextProvider);
  }

  public static UpdatePreference provide(ApplicationModule instance, Context context) {
    UpdatePreference updatePreference = instance.updatePreference(context);
    // Throws NullPointerException with this message when the module yields null.
    Preconditions.checkNotNull(updatePreference, "Cannot return null from a non-@Nullable @Provides method");
    return updatePreference;
  }

  @Override
  public UpdatePreference get() {
    return provide(module, contextProvider.get());
  }

}
