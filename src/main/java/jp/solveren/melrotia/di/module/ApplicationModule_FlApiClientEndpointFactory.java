/*
 * Supplies the endpoint string returned by ApplicationModule.flApiClientEndpoint, applying the
 * same null rejection in get and in the static provideFlApiClientEndpoint.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_FlApiClientEndpointFactory implements Provider<String> {
    private final ApplicationModule module;

    public ApplicationModule_FlApiClientEndpointFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // This String binding differs from the other endpoint providers only by the module method
        // it calls. A null value throws NullPointerException here.
        return Preconditions.checkNotNull(module.flApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_FlApiClientEndpointFactory create(ApplicationModule module) {
        return new ApplicationModule_FlApiClientEndpointFactory(module);
    }

    public static String provideFlApiClientEndpoint(ApplicationModule module) {
        return Preconditions.checkNotNull(module.flApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
