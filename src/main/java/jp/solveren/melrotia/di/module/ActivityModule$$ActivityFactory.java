/*
 * Dagger factory that supplies the MainActivity held by an ActivityModule and throws instead of
 * returning a null activity.
 */
package jp.solveren.melrotia.di.module;

import dagger.Factory;

import jp.solveren.melrotia.activity.MainActivity;

public final class ActivityModule$$ActivityFactory implements Factory {
  private final ActivityModule module;
  public ActivityModule$$ActivityFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * The untyped get goes through provideActivity, so it gets the same null check.
   */
  @Override public Object get() {
    return provideActivity();
  }

  public static Factory<MainActivity> create(ActivityModule module) {
    return new ActivityModule$$ActivityFactory(module);
  }

  public MainActivity provideActivity() {
    MainActivity result = module.getActivity();
    // A module built with the no-argument constructor holds no activity, so providing from it
    // fails here.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
