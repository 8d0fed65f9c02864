/*
 * Holds only a static method that returns the module's noLoggingHttpClient, throwing
 * NullPointerException when it is null. There is no Provider instance.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApplicationModule_NoLoggingHttpClientFactory {

  public static OkHttpClient provideNoLoggingHttpClient(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.noLoggingHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
