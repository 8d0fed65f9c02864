/*
 * Assembles a GuestMyListApiClient from a Gson, an OkHttpClient and an endpoint string by calling
 * ApplicationModule.guestMyListApiClient. get resolves all three providers at call time, while
 * provideGuestMyListApiClient works on values already in hand. Both reject a null client with
 * NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.guestMyList.GuestMyListApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_GuestMyListApiClientFactory implements Provider<GuestMyListApiClient> {
    private final ApplicationModule module;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> clientProvider;
    /**
     * The string arrives as a plain Provider<String>, so pairing it with
     * guestMyListApiClientEndpoint happens where create is called, not here.
     */
    private final Provider<String> endpointProvider;

    public ApplicationModule_GuestMyListApiClientFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> endpointProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.clientProvider = clientProvider;
        this.endpointProvider = endpointProvider;
    }

    @Override
    public GuestMyListApiClient get() {
        // Evaluation runs Gson, then the client, then the endpoint. An exception from any of them
        // stops the rest and skips the module call.
        return Preconditions.checkNotNull(module.guestMyListApiClient(gsonProvider.get(), clientProvider.get(), endpointProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_GuestMyListApiClientFactory create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> endpointProvider) {
        return new ApplicationModule_GuestMyListApiClientFactory(module, gsonProvider, clientProvider, endpointProvider);
    }

    public static GuestMyListApiClient provideGuestMyListApiClient(ApplicationModule module, Gson gson, OkHttpClient client, String endpoint) {
        return Preconditions.checkNotNull(module.guestMyListApiClient(gson, client, endpoint), "Cannot return null from a non-@Nullable @Provides method");
    }
}
