/*
 * Constructs an FlApiClient by feeding a Gson, an OkHttpClient and an endpoint into
 * ApplicationModule.flApiClient. create stores three providers that get resolves on every call,
 * whereas provideFlApiClient takes resolved values. A null client from the module is turned into a
 * NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.api.flapi.FlApiClient;

import okhttp3.OkHttpClient;

public final class ApplicationModule_FlApiClientFactory implements Provider<FlApiClient> {
    private final ApplicationModule module;
    /**
     * The field is typed only as Gson, so the caller of create picks which Gson binding arrives.
     * ApplicationModule offers gsonForFlApiClient as a separate binding from gson.
     */
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<String> endpointProvider;

    public ApplicationModule_FlApiClientFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> endpointProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.clientProvider = clientProvider;
        this.endpointProvider = endpointProvider;
    }

    @Override
    public FlApiClient get() {
        // The providers are called left to right, so an exception from gsonProvider prevents the
        // client and the endpoint from being built.
        return Preconditions.checkNotNull(module.flApiClient(gsonProvider.get(), clientProvider.get(), endpointProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_FlApiClientFactory create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<String> endpointProvider) {
        return new ApplicationModule_FlApiClientFactory(module, gsonProvider, clientProvider, endpointProvider);
    }

    public static FlApiClient provideFlApiClient(ApplicationModule module, Gson gson, OkHttpClient client, String endpoint) {
        return Preconditions.checkNotNull(module.flApiClient(gson, client, endpoint), "Cannot return null from a non-@Nullable @Provides method");
    }
}
