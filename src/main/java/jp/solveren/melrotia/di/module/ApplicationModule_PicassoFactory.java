/*
 * Dagger Provider for Picasso: get() first resolves a Context through contextProvider, then hands
 * it to ApplicationModule.picasso(), rejecting a null result with a NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_PicassoFactory implements Provider<Picasso> {
    private final ApplicationModule module;
    private final Provider<Context> contextProvider;

    public ApplicationModule_PicassoFactory(ApplicationModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Picasso get() {
        // The Context provider is queried on every call, so each get() also reruns that provider's
        // own null check before building.
        return Preconditions.checkNotNull(module.picasso(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_PicassoFactory create(ApplicationModule module, Provider<Context> contextProvider) {
        return new ApplicationModule_PicassoFactory(module, contextProvider);
    }
}
