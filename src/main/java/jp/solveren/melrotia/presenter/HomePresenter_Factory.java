/*
 * Builds HomePresenter for Dagger from one Provider per constructor argument. get() asks each
 * provider for a value and passes the values on in the constructor's argument order. It keeps no
 * instance of its own, so every call constructs a new presenter; any sharing depends on whatever
 * wraps this factory.
 */
package jp.solveren.melrotia.presenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.flow.ActionBarOwner;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.util.TokenUtils;

import org.greenrobot.eventbus.EventBus;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<Nicosid> nicosidProvider;
  private final Provider<TokenUtils> tokenUtilsProvider;
  private final Provider<CachedGadgetApiClient> gadgetApiClientProvider;

  public HomePresenter_Factory(Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<EventBus> eventBusProvider, Provider<Nicosid> nicosidProvider,
      Provider<TokenUtils> tokenUtilsProvider, Provider<CachedGadgetApiClient> gadgetApiClientProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.eventBusProvider = eventBusProvider;
    this.nicosidProvider = nicosidProvider;
    this.tokenUtilsProvider = tokenUtilsProvider;
    this.gadgetApiClientProvider = gadgetApiClientProvider;
  }

  @Override
  public HomePresenter get() {
    // The providers are read on each call rather than at construction, so each provider's own
    // scoping decides whether the dependencies are shared.
    return new HomePresenter(actionBarOwnerProvider.get(), eventBusProvider.get(), nicosidProvider.get(),
        tokenUtilsProvider.get(), gadgetApiClientProvider.get());
  }

  /**
   * Static entry point equal to the constructor; it stores the providers as given without calling
   * them.
   */
  public static HomePresenter_Factory create(Provider<ActionBarOwner> actionBarOwnerProvider,
      Provider<EventBus> eventBusProvider, Provider<Nicosid> nicosidProvider,
      Provider<TokenUtils> tokenUtilsProvider, Provider<CachedGadgetApiClient> gadgetApiClientProvider) {
    return new HomePresenter_Factory(actionBarOwnerProvider, eventBusProvider, nicosidProvider,
        tokenUtilsProvider, gadgetApiClientProvider);
  }
}
