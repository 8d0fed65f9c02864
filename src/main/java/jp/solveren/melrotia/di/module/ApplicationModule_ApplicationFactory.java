/*
 * Exposes the MelroTia application object from ApplicationModule.application as an injectable
 * dependency and rejects null.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Hands out the MelroTia instance that the module returns. This factory keeps no copy of it.
 */
public final class ApplicationModule_ApplicationFactory implements Provider<MelroTia> {
    /**
     * The module is the only state here, and every get call goes back to it.
     */
    private final ApplicationModule module;

    public ApplicationModule_ApplicationFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public MelroTia get() {
        // A null from application() throws NullPointerException with this message, so consumers
        // never receive a null MelroTia.
        return Preconditions.checkNotNull(module.application(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This static form suits callers that already hold the module and want the value without
     * creating a factory instance. It applies the same null check.
     */
    public static MelroTia provideApplication(ApplicationModule module) {
        return Preconditions.checkNotNull(module.application(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ApplicationFactory create(ApplicationModule module) {
        return new ApplicationModule_ApplicationFactory(module);
    }
}
