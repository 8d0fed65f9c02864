/*
 * Builds a PlaylistPreference from an Android Context. get() first pulls the Context from the
 * injected provider, then hands it and the module to provide, which calls playlistPreference and
 * checks that the result is not null.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.PlaylistPreference;

public final class ApplicationModule_PlaylistPreferenceFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Read on every get(), so each call receives whatever Context this provider returns at that
   * moment.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_PlaylistPreferenceFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ApplicationModule_PlaylistPreferenceFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_PlaylistPreferenceFactory(module, contextProvider);
  }

  public static PlaylistPreference provide(ApplicationModule instance, Context context) {
    PlaylistPreference playlistPreference = instance.playlistPreference(context);
    // A null from the module ends the call here with NullPointerException instead of passing null
    // on to the caller.
    Preconditions.checkNotNull(playlistPreference, "Cannot return null from a non-@Nullable @Provides method");
    return playlistPreference;
  }

  @Override
  public PlaylistPreference get() {
    return provide(module, contextProvider.get());
  }

}
