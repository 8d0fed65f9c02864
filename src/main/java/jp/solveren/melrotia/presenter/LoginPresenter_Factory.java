/*
 * Builds LoginPresenter instances for dependency injection. One Provider is held per constructor
 * argument, and each get call asks every provider for a value and passes them in the constructor's
 * order, so every call builds a new presenter. Whether the dependencies are shared between
 * presenters is up to the providers. create is a static shorthand for the constructor.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.viewmodel.LoginViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Each field supplies the constructor argument of the same name.
 */
public final class LoginPresenter_Factory implements Provider<LoginPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<LoginViewModel> viewModelProvider;

  private final Provider<LoginApiClient> loginApiClientProvider;

  private final Provider<MainPresenter> mainPresenterProvider;

  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  private final Provider<Nicosid> nicosidProvider;

  private final Provider<DaoSession> daoSessionProvider;

  /**
   * Only stores the providers; no dependency is requested until get is called.
   */
  public LoginPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<LoginViewModel> viewModelProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<MainPresenter> mainPresenterProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<DaoSession> daoSessionProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.eventBusProvider = eventBusProvider;
    this.viewModelProvider = viewModelProvider;
    this.loginApiClientProvider = loginApiClientProvider;
    this.mainPresenterProvider = mainPresenterProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
    this.nicosidProvider = nicosidProvider;
    this.daoSessionProvider = daoSessionProvider;
  }

  /**
   * Argument order must match the LoginPresenter constructor; each provider is asked for a value
   * on every call, so no instance is reused here.
   */
  @Override
  public LoginPresenter get() {
    return new LoginPresenter(
        actionBarOwnerProvider.get(),
        eventBusProvider.get(),
        viewModelProvider.get(),
        loginApiClientProvider.get(),
        mainPresenterProvider.get(),
        gadgetApiClientProvider.get(),
        nicosidProvider.get(),
        daoSessionProvider.get());
  }

  /**
   * Same as calling the constructor; the providers are stored without being called.
   */
  public static LoginPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<LoginViewModel> viewModelProvider,
      Provider<LoginApiClient> loginApiClientProvider,
      Provider<MainPresenter> mainPresenterProvider,
      Provider<CachedGadgetApiClient> gadgetApiClientProvider,
      Provider<Nicosid> nicosidProvider,
      Provider<DaoSession> daoSessionProvider) {
    return new LoginPresenter_Factory(
        actionBarOwnerProvider,
        eventBusProvider,
        viewModelProvider,
        loginApiClientProvider,
        mainPresenterProvider,
        gadgetApiClientProvider,
        nicosidProvider,
        daoSessionProvider);
  }
}
