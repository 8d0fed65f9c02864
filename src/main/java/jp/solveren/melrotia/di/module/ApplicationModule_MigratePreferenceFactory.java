/*
 * Supplies MigratePreference by passing the Context from its provider to the module's
 * migratePreference method, and a null result throws NullPointerException. get() serves callers
 * that hold this object as a Provider. The static provideMigratePreference makes the same call and
 * check when the caller already has a Context.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.MigratePreference;

public final class ApplicationModule_MigratePreferenceFactory
    implements Provider<MigratePreference> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_MigratePreferenceFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Both the Context lookup and the module call repeat on every call, and nothing here keeps the
   * first result for later calls.
   */
  @Override
  public MigratePreference get() {
    return Preconditions.checkNotNull(
        module.migratePreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_MigratePreferenceFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_MigratePreferenceFactory(module, contextProvider);
  }

  public static MigratePreference provideMigratePreference(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.migratePreference(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
