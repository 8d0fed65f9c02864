/*
 * Supplies LocalePreference by passing the Context from its provider to the module's
 * localePreference method, then rejecting a null result with NullPointerException. get() serves
 * callers that hold this object as a Provider. The static provideLocalePreference makes the same
 * call and check for callers that already have a Context in hand.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.LocalePreference;

public final class ApplicationModule_LocalePreferenceFactory
    implements Provider<LocalePreference> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_LocalePreferenceFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is resolved again and the module is called again on every call, so repeated calls
   * can yield different objects unless the module itself reuses one.
   */
  @Override
  public LocalePreference get() {
    return Preconditions.checkNotNull(
        module.localePreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_LocalePreferenceFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_LocalePreferenceFactory(module, contextProvider);
  }

  public static LocalePreference provideLocalePreference(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.localePreference(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
