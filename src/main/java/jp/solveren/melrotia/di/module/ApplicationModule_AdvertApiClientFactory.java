/*
 * Builds an AdvertApiClient from a Gson, an OkHttpClient and an endpoint string by passing them to
 * ApplicationModule.advertApiClient. The get path pulls each input from its own Provider on every
 * call, while the static provideAdvertApiClient takes values the caller has already resolved. Both
 * paths reject a null client.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.advert.AdvertApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_AdvertApiClientFactory implements Provider<AdvertApiClient> {
    private final ApplicationModule module;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> clientProvider;
    /**
     * The type alone does not tell endpoint strings apart, so which String binding arrives here is
     * decided by whoever calls create.
     */
    private final Provider<String> endpointProvider;

    public ApplicationModule_AdvertApiClientFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> endpointProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.clientProvider = clientProvider;
        this.endpointProvider = endpointProvider;
    }

    @Override
    public AdvertApiClient get() {
        // Java evaluates the arguments left to right: Gson, then the HTTP client, then the
        // endpoint. An exception in an earlier provider stops the later ones from running.
        return Preconditions.checkNotNull(module.advertApiClient(gsonProvider.get(), clientProvider.get(), endpointProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AdvertApiClient provideAdvertApiClient(ApplicationModule module, Gson gson, OkHttpClient client, String endpoint) {
        return Preconditions.checkNotNull(module.advertApiClient(gson, client, endpoint), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_AdvertApiClientFactory create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> endpointProvider) {
        return new ApplicationModule_AdvertApiClientFactory(module, gsonProvider, clientProvider, endpointProvider);
    }
}
