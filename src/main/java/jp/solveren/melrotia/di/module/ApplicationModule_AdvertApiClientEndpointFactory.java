/*
 * Supplies the advert API endpoint string by delegating to
 * ApplicationModule.AdvertApiClientEndpoint, both through the Provider interface and through the
 * static provideAdvertApiClientEndpoint, and rejects a null result.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_AdvertApiClientEndpointFactory implements Provider<String> {
    private final ApplicationModule module;

    public ApplicationModule_AdvertApiClientEndpointFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // A null from the module makes checkNotNull throw NullPointerException with this message
        // instead of injecting null, and nothing is cached between calls.
        return Preconditions.checkNotNull(module.AdvertApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static String provideAdvertApiClientEndpoint(ApplicationModule module) {
        return Preconditions.checkNotNull(module.AdvertApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_AdvertApiClientEndpointFactory create(ApplicationModule module) {
        return new ApplicationModule_AdvertApiClientEndpointFactory(module);
    }
}
