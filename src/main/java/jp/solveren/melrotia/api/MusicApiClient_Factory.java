/*
 * Builds MusicApiClient instances for dependency injection. The factory keeps one provider per
 * constructor argument, and each get() call reads every provider and constructs a new client, so
 * nothing is cached here. Whether two clients share underlying objects depends on what the
 * providers return. create is a static equivalent of the constructor. Arguments must stay in the
 * exact order of the MusicApiClient constructor. The two OkHttpClient providers share a type, so
 * swapping them would still compile but would send session creation through the wrong client.
 */
package jp.solveren.melrotia.api;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.evnotec.EvnoTecApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.util.TokenUtils;

import okhttp3.OkHttpClient;

public final class MusicApiClient_Factory implements Provider<MusicApiClient> {
  private final Provider<MelroTiaApiClient> melroTiaApiClientProvider;
  /**
   * Typed as the cached subtype because the MusicApiClient constructor requires that subtype, not
   * the GadgetApiClient interface.
   */
  private final Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider;
  private final Provider<NicoBusApiClient> nicoBusApiClientProvider;
  private final Provider<EvnoTecApiClient> evnoTecApiClientProvider;
  private final Provider<OkHttpClient> httpClientProvider;
  /**
   * Feeds the constructor's second OkHttpClient, which MusicApiClient uses only to create
   * sessions.
   */
  private final Provider<OkHttpClient> sessionHttpClientProvider;
  /**
   * A plain String provider; it becomes the key that signs playback validation requests.
   */
  private final Provider<String> hashSecretProvider;
  private final Provider<Nicosid> nicosidProvider;
  private final Provider<UserLoginDao> userLoginDaoProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TokenUtils> tokenUtilsProvider;
  private final Provider<Gson> gsonProvider;

  public MusicApiClient_Factory(
      Provider<MelroTiaApiClient> melroTiaApiClientProvider,
      Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider,
      Provider<NicoBusApiClient> nicoBusApiClientProvider,
      Provider<EvnoTecApiClient> evnoTecApiClientProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<OkHttpClient> sessionHttpClientProvider,
      Provider<String> hashSecretProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<Context> contextProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<Gson> gsonProvider) {
    this.melroTiaApiClientProvider = melroTiaApiClientProvider;
    this.cachedGadgetApiClientProvider = cachedGadgetApiClientProvider;
    this.nicoBusApiClientProvider = nicoBusApiClientProvider;
    this.evnoTecApiClientProvider = evnoTecApiClientProvider;
    this.httpClientProvider = httpClientProvider;
    this.sessionHttpClientProvider = sessionHttpClientProvider;
    this.hashSecretProvider = hashSecretProvider;
    this.nicosidProvider = nicosidProvider;
    this.userLoginDaoProvider = userLoginDaoProvider;
    this.contextProvider = contextProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Takes the same providers in the same order as the constructor and only wraps them.
   */
  public static MusicApiClient_Factory create(
      Provider<MelroTiaApiClient> melroTiaApiClientProvider,
      Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider,
      Provider<NicoBusApiClient> nicoBusApiClientProvider,
      Provider<EvnoTecApiClient> evnoTecApiClientProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<OkHttpClient> sessionHttpClientProvider,
      Provider<String> hashSecretProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<Context> contextProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<Gson> gsonProvider) {
    return new MusicApiClient_Factory(
        melroTiaApiClientProvider,
        cachedGadgetApiClientProvider,
        nicoBusApiClientProvider,
        evnoTecApiClientProvider,
        httpClientProvider,
        sessionHttpClientProvider,
        hashSecretProvider,
        nicosidProvider,
        userLoginDaoProvider,
        contextProvider,
        tokenUtilsProvider,
        gsonProvider
        );
  }

  @Override
  public MusicApiClient get() {
    // The hashSecret value comes before nicosid here, matching the constructor's order.
    return new MusicApiClient(
        melroTiaApiClientProvider.get(),
        cachedGadgetApiClientProvider.get(),
        nicoBusApiClientProvider.get(),
        evnoTecApiClientProvider.get(),
        httpClientProvider.get(),
        sessionHttpClientProvider.get(),
        hashSecretProvider.get(),
        nicosidProvider.get(),
        userLoginDaoProvider.get(),
        contextProvider.get(),
        tokenUtilsProvider.get(),
        gsonProvider.get());
  }
}
