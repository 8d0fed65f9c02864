/*
 * Returns the endpoint string from ApplicationModule.gadgetApiClientEndpoint, asking the module
 * anew on every get call and on every call to the static provideGadgetApiClientEndpoint.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GadgetApiClientEndpointFactory implements Provider<String> {
    private final ApplicationModule module;

    public ApplicationModule_GadgetApiClientEndpointFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // checkNotNull makes a null endpoint fail fast with NullPointerException instead of
        // passing null on to whatever needs the string.
        return Preconditions.checkNotNull(module.gadgetApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_GadgetApiClientEndpointFactory create(ApplicationModule module) {
        return new ApplicationModule_GadgetApiClientEndpointFactory(module);
    }

    public static String provideGadgetApiClientEndpoint(ApplicationModule module) {
        return Preconditions.checkNotNull(module.gadgetApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
