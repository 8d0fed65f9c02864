/*
 * Produces an OkHttpClient from a Nicosid value. get() takes the Nicosid from its provider and
 * hands it, with the module, to provide, which calls userAgentAndNicosIdHttpClient and rejects a
 * null client.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.api.gadget.request.Nicosid;

import okhttp3.OkHttpClient;

public final class ApplicationModule_UserAgentAndNicosIdHttpClientFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Read again on each get(), so the client is built from whatever Nicosid this provider returns
   * at that time.
   */
  private final Provider<Nicosid> nicosIdProvider;

  public ApplicationModule_UserAgentAndNicosIdHttpClientFactory(ApplicationModule module,
      Provider<Nicosid> nicosIdProvider) {
    this.module = module;
    this.nicosIdProvider = nicosIdProvider;
  }

  public static ApplicationModule_UserAgentAndNicosIdHttpClientFactory create(ApplicationModule module,
      Provider<Nicosid> nicosIdProvider) {
    return new ApplicationModule_UserAgentAndNicosIdHttpClientFactory(module, nicosIdProvider);
  }

  public static OkHttpClient provide(ApplicationModule instance, Nicosid nicosid) {
    OkHttpClient okHttpClient = instance.userAgentAndNicosIdHttpClient(nicosid);
    // A null client stops the call with NullPointerException.
    Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
    return okHttpClient;
  }

  @Override
  public OkHttpClient get() {
    return provide(module, nicosIdProvider.get());
  }

}
