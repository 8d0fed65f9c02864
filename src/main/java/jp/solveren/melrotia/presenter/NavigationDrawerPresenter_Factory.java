/*
 * Supplies NavigationDrawerPresenter instances through the javax.inject Provider contract: it
 * holds one Provider per presenter constructor parameter and, on each get(), asks every one for a
 * value and calls the presenter constructor with them. Each get() therefore builds a new
 * presenter, while whether the dependencies it receives are shared or fresh is decided by the
 * individual providers. The static create method builds the same factory as the constructor, with
 * the same parameter order.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds nothing but final provider references, set once in the constructor.
 */
public final class NavigationDrawerPresenter_Factory implements Provider<NavigationDrawerPresenter> {
  /**
   * None of these providers is called until get(), so creating the factory does not create any
   * dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<UserLoginDao> userLoginDaoProvider;

  private final Provider<VideoCache> videoCacheProvider;

  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<LoginApiClient> loginApiClientProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  /**
   * Parameter order mirrors the presenter constructor. All ten types differ here, so an argument
   * placed in the wrong slot fails to compile instead of being wired wrongly.
   */
  public NavigationDrawerPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<EventBus> eventBusProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider) {
    this.contextProvider = contextProvider;
    this.daoSessionProvider = daoSessionProvider;
    this.eventBusProvider = eventBusProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.nicosidProvider = nicosidProvider;
    this.userLoginDaoProvider = userLoginDaoProvider;
    this.videoCacheProvider = videoCacheProvider;
    this.memberUtilsProvider = memberUtilsProvider;
    this.loginApiClientProvider = loginApiClientProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
  }

  @Override
  public NavigationDrawerPresenter get() {
    // Calls get() once on each provider, in the presenter's parameter order, for every presenter
    // it creates.
    return new NavigationDrawerPresenter(
        contextProvider.get(),
        daoSessionProvider.get(),
        eventBusProvider.get(),
        gadgetApiClientProvider.get(),
        nicosidProvider.get(),
        userLoginDaoProvider.get(),
        videoCacheProvider.get(),
        memberUtilsProvider.get(),
        loginApiClientProvider.get(),
        tokenUtilsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, with identical argument order.
   */
  public static NavigationDrawerPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<EventBus> eventBusProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<VideoCache> videoCacheProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<TokenUtils> tokenUtilsProvider) {
    return new NavigationDrawerPresenter_Factory(
        contextProvider,
        daoSessionProvider,
        eventBusProvider,
        gadgetApiClientProvider,
        nicosidProvider,
        userLoginDaoProvider,
        videoCacheProvider,
        memberUtilsProvider,
        loginApiClientProvider,
        tokenUtilsProvider);
  }
}
