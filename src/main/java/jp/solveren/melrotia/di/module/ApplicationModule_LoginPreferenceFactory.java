/*
 * Dagger factory for LoginPreference: each get takes a Context from the injected provider and
 * passes it to the module's loginPreference. It returns the result, or throws NullPointerException
 * if that result is null.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.LoginPreference;

public final class ApplicationModule_LoginPreferenceFactory implements Factory<LoginPreference> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_LoginPreferenceFactory(ApplicationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginPreference get() {
    // The Context is fetched again on every call, not cached, so whatever the context provider
    // returns at that moment is used.
    LoginPreference provided = module.loginPreference(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LoginPreference> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_LoginPreferenceFactory(module, contextProvider);
  }
}
