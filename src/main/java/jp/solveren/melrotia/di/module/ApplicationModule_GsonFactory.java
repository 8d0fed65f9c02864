/*
 * Provides the general Gson instance from ApplicationModule.gson, separate from the
 * gsonForFlApiClient binding, and rejects null.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GsonFactory implements Provider<Gson> {
    private final ApplicationModule module;

    public ApplicationModule_GsonFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        // Every call goes back to module.gson(), so whether callers share one Gson depends on that
        // method or on how this provider is scoped.
        return Preconditions.checkNotNull(module.gson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_GsonFactory create(ApplicationModule module) {
        return new ApplicationModule_GsonFactory(module);
    }

    public static Gson provideGson(ApplicationModule module) {
        return Preconditions.checkNotNull(module.gson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
