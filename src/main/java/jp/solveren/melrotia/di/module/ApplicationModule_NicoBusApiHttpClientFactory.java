/*
 * Supplies an OkHttpClient built by the module's nicoBusApiHttpClient method from a TokenUtils
 * taken from its provider. As a plain OkHttpClient provider, it can be handed to any consumer that
 * expects that type without a compile error. The constructor argument of the consuming factory is
 * therefore what decides where this client goes.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.util.TokenUtils;

import okhttp3.OkHttpClient;

public final class ApplicationModule_NicoBusApiHttpClientFactory
    implements Provider<OkHttpClient> {
  private final ApplicationModule module;

  private final Provider<TokenUtils> tokenUtilsProvider;

  public ApplicationModule_NicoBusApiHttpClientFactory(
      ApplicationModule module, Provider<TokenUtils> tokenUtilsProvider) {
    this.module = module;
    this.tokenUtilsProvider = tokenUtilsProvider;
  }

  /**
   * TokenUtils is resolved and the module is called afresh on every call. A null client throws
   * NullPointerException.
   */
  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.nicoBusApiHttpClient(tokenUtilsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NicoBusApiHttpClientFactory create(
      ApplicationModule module, Provider<TokenUtils> tokenUtilsProvider) {
    return new ApplicationModule_NicoBusApiHttpClientFactory(module, tokenUtilsProvider);
  }

  public static OkHttpClient provideNicoBusApiHttpClient(ApplicationModule instance, TokenUtils tokenUtils) {
    return Preconditions.checkNotNull(
        instance.nicoBusApiHttpClient(tokenUtils),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
