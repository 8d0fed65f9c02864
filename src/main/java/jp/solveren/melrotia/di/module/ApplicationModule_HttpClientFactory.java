/*
 * Supplies the general OkHttpClient from ApplicationModule.httpClient, which takes no
 * dependencies, unlike advertHttpClient, which needs a UserLoginDao.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_HttpClientFactory implements Provider<OkHttpClient> {
    private final ApplicationModule module;

    public ApplicationModule_HttpClientFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        // Each get calls httpClient() again and throws NullPointerException with this message on
        // null. Reuse of one client depends on the module or on how this provider is scoped.
        return Preconditions.checkNotNull(module.httpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_HttpClientFactory create(ApplicationModule module) {
        return new ApplicationModule_HttpClientFactory(module);
    }

    public static OkHttpClient provideHttpClient(ApplicationModule module) {
        return Preconditions.checkNotNull(module.httpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
