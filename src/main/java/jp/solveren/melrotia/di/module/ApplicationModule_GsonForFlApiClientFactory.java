/*
 * Provides the Gson that ApplicationModule.gsonForFlApiClient returns, through get or the static
 * provideGsonForFlApiClient. This is a distinct binding from the plain gson one.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GsonForFlApiClientFactory implements Provider<Gson> {
    private final ApplicationModule module;

    public ApplicationModule_GsonForFlApiClientFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        // A null Gson throws NullPointerException with this message, and no instance is kept
        // between calls.
        return Preconditions.checkNotNull(module.gsonForFlApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_GsonForFlApiClientFactory create(ApplicationModule module) {
        return new ApplicationModule_GsonForFlApiClientFactory(module);
    }

    public static Gson provideGsonForFlApiClient(ApplicationModule module) {
        return Preconditions.checkNotNull(module.gsonForFlApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
