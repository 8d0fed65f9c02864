/*
 * Supplies the OkHttpClient from the module's noRedirectHttpClient method. get() and the static
 * provideNoRedirectHttpClient both call the module anew and throw NullPointerException on null.
 * Its type does not set it apart from the other OkHttpClient providers here, so only the provider
 * handed to a consumer decides that this client is used.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_NoRedirectHttpClientFactory
    implements Provider<OkHttpClient> {
  private final ApplicationModule module;

  public ApplicationModule_NoRedirectHttpClientFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.noRedirectHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NoRedirectHttpClientFactory create(ApplicationModule module) {
    return new ApplicationModule_NoRedirectHttpClientFactory(module);
  }

  public static OkHttpClient provideNoRedirectHttpClient(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.noRedirectHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
