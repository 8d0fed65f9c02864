/*
 * Dagger Provider for the application Context: each get() asks ApplicationModule.context() again
 * and throws a NullPointerException with the given message if it returns null.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ContextFactory implements Provider<Context> {
    private final ApplicationModule module;

    public ApplicationModule_ContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNull(module.context(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same call and null check without a factory instance, for callers that already hold the
     * module.
     */
    public static Context provideContext(ApplicationModule module) {
        return Preconditions.checkNotNull(module.context(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ContextFactory create(ApplicationModule module) {
        return new ApplicationModule_ContextFactory(module);
    }
}
