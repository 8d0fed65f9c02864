/*
 * Supplies SettingsPresenter instances. It holds one Provider for each constructor argument, and
 * on each get() it asks every provider for a value and passes the values to the constructor in its
 * parameter order. The static create method is shorthand for the constructor. Nothing is cached
 * here, so each get() builds a new presenter. Whether the dependencies themselves are shared
 * depends on the providers passed in.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.helper.MusicCacheHelper;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.service.LocaleService;
import jp.solveren.melrotia.util.MemberUtils;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class SettingsPresenter_Factory implements Provider<SettingsPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  private final Provider<DataPreference> dataPreferenceProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<LocaleService> localeServiceProvider;

  private final Provider<MainPresenter> mainPresenterProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<UserLoginDao> userLoginDaoProvider;

  private final Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider;

  private final Provider<MusicCacheHelper> musicCacheHelperProvider;

  private final Provider<LoginApiClient> loginApiClientProvider;

  private final Provider<MemberUtils> memberUtilsProvider;

  private final Provider<TokenUtils> tokenUtilsProvider;

  /**
   * Providers are only stored; no dependency is resolved until get() is called.
   */
  public SettingsPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DataPreference> dataPreferenceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<LocaleService> localeServiceProvider,
      Provider<MainPresenter> mainPresenterProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider,
      Provider<MusicCacheHelper> musicCacheHelperProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<TokenUtils> tokenUtilsProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.dataPreferenceProvider = dataPreferenceProvider;
    this.eventBusProvider = eventBusProvider;
    this.localeServiceProvider = localeServiceProvider;
    this.mainPresenterProvider = mainPresenterProvider;
    this.nicosidProvider = nicosidProvider;
    this.userLoginDaoProvider = userLoginDaoProvider;
    this.cachedGadgetApiClientProvider = cachedGadgetApiClientProvider;
    this.musicCacheHelperProvider = musicCacheHelperProvider;
    this.loginApiClientProvider = loginApiClientProvider;
    this.memberUtilsProvider = memberUtilsProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
  }

  /**
   * Each call asks all twelve providers for a value, so a provider that creates objects yields
   * fresh ones for this presenter.
   */
  @Override
  public SettingsPresenter get() {
    return new SettingsPresenter(
        actionBarOwnerProvider.get(),
        dataPreferenceProvider.get(),
        eventBusProvider.get(),
        localeServiceProvider.get(),
        mainPresenterProvider.get(),
        nicosidProvider.get(),
        userLoginDaoProvider.get(),
        cachedGadgetApiClientProvider.get(),
        musicCacheHelperProvider.get(),
        loginApiClientProvider.get(),
        memberUtilsProvider.get(),
        tokenUtilsProvider.get());
  }

  /**
   * Gives the same result as calling the constructor with these providers.
   */
  public static SettingsPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<DataPreference> dataPreferenceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<LocaleService> localeServiceProvider,
      Provider<MainPresenter> mainPresenterProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<UserLoginDao> userLoginDaoProvider,
      Provider<CachedGadgetApiClient> cachedGadgetApiClientProvider,
      Provider<MusicCacheHelper> musicCacheHelperProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<MemberUtils> memberUtilsProvider,
      Provider<TokenUtils> tokenUtilsProvider) {
    return new SettingsPresenter_Factory(
        actionBarOwnerProvider,
        dataPreferenceProvider,
        eventBusProvider,
        localeServiceProvider,
        mainPresenterProvider,
        nicosidProvider,
        userLoginDaoProvider,
        cachedGadgetApiClientProvider,
        musicCacheHelperProvider,
        loginApiClientProvider,
        memberUtilsProvider,
        tokenUtilsProvider);
  }
}
