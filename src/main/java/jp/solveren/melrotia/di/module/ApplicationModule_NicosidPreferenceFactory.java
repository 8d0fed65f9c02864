/*
 * Supplies NicosidPreference by passing the Context from its provider to the module's
 * nicosidPreference method, then rejecting a null result with NullPointerException. get() serves
 * callers that hold this object as a Provider. The static provideNicosidPreference makes the same
 * call and check for callers that already have a Context.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.NicosidPreference;

public final class ApplicationModule_NicosidPreferenceFactory
    implements Provider<NicosidPreference> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_NicosidPreferenceFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is resolved and the module is called again on every call, so repeated calls can
   * return different objects unless the module reuses one.
   */
  @Override
  public NicosidPreference get() {
    return Preconditions.checkNotNull(
        module.nicosidPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NicosidPreferenceFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_NicosidPreferenceFactory(module, contextProvider);
  }

  public static NicosidPreference provideNicosidPreference(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.nicosidPreference(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
