/*
 * Produces the OkHttpClient used for advert calls by handing a UserLoginDao to
 * ApplicationModule.advertHttpClient. get resolves the DAO from its provider on each call, and
 * provideAdvertHttpClient takes one directly. A null client from the module becomes a
 * NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.UserLoginDao;

import okhttp3.OkHttpClient;

public final class ApplicationModule_AdvertHttpClientFactory implements Provider<OkHttpClient> {
    private final ApplicationModule module;
    private final Provider<UserLoginDao> daoProvider;

    public ApplicationModule_AdvertHttpClientFactory(ApplicationModule module, Provider<UserLoginDao> daoProvider) {
        this.module = module;
        this.daoProvider = daoProvider;
    }

    @Override
    public OkHttpClient get() {
        // The DAO is fetched before the module is called, so a failure while building it surfaces
        // here rather than inside advertHttpClient.
        return Preconditions.checkNotNull(module.advertHttpClient(daoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OkHttpClient provideAdvertHttpClient(ApplicationModule module, UserLoginDao dao) {
        return Preconditions.checkNotNull(module.advertHttpClient(dao), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_AdvertHttpClientFactory create(ApplicationModule module, Provider<UserLoginDao> daoProvider) {
        return new ApplicationModule_AdvertHttpClientFactory(module, daoProvider);
    }
}
