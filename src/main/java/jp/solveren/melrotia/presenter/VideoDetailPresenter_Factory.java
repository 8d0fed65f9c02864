/*
 * Builds a VideoDetailPresenter on each get() call. It pulls one value from each of nine providers
 * and passes them to the constructor in order. The factory holds only the providers, so no
 * dependency is created until get() runs.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class VideoDetailPresenter_Factory implements Provider<VideoDetailPresenter> {
  /**
   * Providers are stored rather than their values. Whether repeated get() calls share instances
   * therefore depends on each provider's own scoping.
   */
  private final Provider<MainPresenter> mainPresenterProvider;

  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * This value is passed to the presenter constructor like the others.
   */
  private final Provider<UserLoginDao> userLoginDaoProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  private final Provider<AdvertApiClient> advertApiClientProvider;

  public VideoDetailPresenter_Factory(
      Provider<MainPresenter> mainPresenterProvider,
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<EventBus> eventBusProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<AdvertApiClient> advertApiClientProvider) {
    this.mainPresenterProvider = mainPresenterProvider;
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.eventBusProvider = eventBusProvider;
    this.userLoginDaoProvider = userLoginDaoProvider;
    this.nicosidProvider = nicosidProvider;
    this.memberUtilsProvider = memberUtilsProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.advertApiClientProvider = advertApiClientProvider;
  }

  /**
   * Each call builds a new presenter. The argument order must match the constructor's parameter
   * order.
   */
  @Override
  public VideoDetailPresenter get() {
    return new VideoDetailPresenter(
        mainPresenterProvider.get(),
        actionBarOwnerProvider.get(),
        gadgetApiClientProvider.get(),
        eventBusProvider.get(),
        userLoginDaoProvider.get(),
        nicosidProvider.get(),
        memberUtilsProvider.get(),
        tokenUtilsProvider.get(),
        advertApiClientProvider.get());
  }

  /**
   * A static equivalent of the constructor. It only stores the providers and calls get() on none
   * of them.
   */
  public static VideoDetailPresenter_Factory create(
      Provider<MainPresenter> mainPresenterProvider,
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<EventBus> eventBusProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<TokenUtils> tokenUtilsProvider,
      Provider<AdvertApiClient> advertApiClientProvider) {
    return new VideoDetailPresenter_Factory(
        mainPresenterProvider,
        actionBarOwnerProvider,
        gadgetApiClientProvider,
        eventBusProvider,
        userLoginDaoProvider,
        nicosidProvider,
        memberUtilsProvider,
        tokenUtilsProvider,
        advertApiClientProvider);
  }
}
