/*
 * Supplies the endpoint string from ApplicationModule.guestMyListApiClientEndpoint, both as a
 * Provider and through a static method, and refuses null in either case.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GuestMyListApiClientEndpointFactory implements Provider<String> {
    private final ApplicationModule module;

    public ApplicationModule_GuestMyListApiClientEndpointFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        // No value is stored: each get reads the module again and throws NullPointerException with
        // this message if it returns null.
        return Preconditions.checkNotNull(module.guestMyListApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_GuestMyListApiClientEndpointFactory create(ApplicationModule module) {
        return new ApplicationModule_GuestMyListApiClientEndpointFactory(module);
    }

    public static String provideGuestMyListApiClientEndpoint(ApplicationModule module) {
        return Preconditions.checkNotNull(module.guestMyListApiClientEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
