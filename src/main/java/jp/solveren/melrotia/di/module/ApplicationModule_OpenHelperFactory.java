/*
 * Supplies a DaoMaster.OpenHelper by passing the Context from its provider to the module's
 * openHelper method, and a null result throws NullPointerException. get() is for callers that hold
 * a Provider. The static provideOpenHelper serves callers that already have a Context.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.DaoMaster;

public final class ApplicationModule_OpenHelperFactory
    implements Provider<DaoMaster.OpenHelper> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_OpenHelperFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call resolves the Context and asks the module again, so nothing in this class guarantees
   * that every call returns the same helper.
   */
  @Override
  public DaoMaster.OpenHelper get() {
    return Preconditions.checkNotNull(
        module.openHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_OpenHelperFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_OpenHelperFactory(module, contextProvider);
  }

  public static DaoMaster.OpenHelper provideOpenHelper(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.openHelper(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
