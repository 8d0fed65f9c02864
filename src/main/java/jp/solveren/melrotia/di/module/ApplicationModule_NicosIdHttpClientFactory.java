/*
 * Supplies an OkHttpClient from the module's nicosIdHttpClient method, fed with the Nicosid from
 * its provider. Its type is plain OkHttpClient, like the other client providers in this package,
 * so the wiring that passes it to a consumer is what selects this client. The static
 * provideNicosIdHttpClient makes the same call with a Nicosid already in hand.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.api.gadget.request.Nicosid;

import okhttp3.OkHttpClient;

public final class ApplicationModule_NicosIdHttpClientFactory
    implements Provider<OkHttpClient> {
  private final ApplicationModule module;

  private final Provider<Nicosid> nicosidProvider;

  public ApplicationModule_NicosIdHttpClientFactory(
      ApplicationModule module, Provider<Nicosid> nicosidProvider) {
    this.module = module;
    this.nicosidProvider = nicosidProvider;
  }

  /**
   * If the module returns null, this throws NullPointerException, and each call fetches the
   * Nicosid again.
   */
  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.nicosIdHttpClient(nicosidProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NicosIdHttpClientFactory create(
      ApplicationModule module, Provider<Nicosid> nicosidProvider) {
    return new ApplicationModule_NicosIdHttpClientFactory(module, nicosidProvider);
  }

  public static OkHttpClient provideNicosIdHttpClient(ApplicationModule instance, Nicosid nicosid) {
    return Preconditions.checkNotNull(
        instance.nicosIdHttpClient(nicosid),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
