/*
 * Builds a SearchConditionPreference from a Context. get() fetches the Context from its provider,
 * then provide calls the module's searchConditionPreference with it and checks that the result is
 * not null before returning it.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.SearchConditionPreference;

public final class ApplicationModule_SearchConditionPreferenceFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Queried on every get(); the factory itself stores no Context.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_SearchConditionPreferenceFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ApplicationModule_SearchConditionPreferenceFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_SearchConditionPreferenceFactory(module, contextProvider);
  }

  public static SearchConditionPreference provide(ApplicationModule instance, Context context) {
    SearchConditionPreference searchConditionPreference = instance.searchConditionPreference(context);
    // If the module returns null, this throws NullPointerException, so callers never receive a
    // null preference.
    Preconditions.checkNotNull(searchConditionPreference, "Cannot return null from a non-@Nullable @Provides method");
    return searchConditionPreference;
  }

  @Override
  public SearchConditionPreference get() {
    return provide(module, contextProvider.get());
  }

}
