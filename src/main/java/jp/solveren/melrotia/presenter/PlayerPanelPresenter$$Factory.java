/*
 * Builds PlayerPanelPresenter instances for a Dagger graph. The constructor keeps four providers.
 * Each get() call pulls a Context, EventBus and NavigationDrawerPresenter from them, constructs
 * the presenter, and then hands it to the members injector. Nothing is cached here, so whether
 * callers share one presenter depends on the scope around this factory.
 */
package jp.solveren.melrotia.presenter;

import android.content.Context;

import dagger.Factory;
import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class PlayerPanelPresenter$$Factory implements Factory<PlayerPanelPresenter> {
  private final MembersInjector<PlayerPanelPresenter> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider;

  public PlayerPanelPresenter$$Factory(MembersInjector<PlayerPanelPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and get() later throws a NullPointerException.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert navigationDrawerPresenterProvider != null;
    this.navigationDrawerPresenterProvider = navigationDrawerPresenterProvider;
  }

  public static Factory<PlayerPanelPresenter> create(MembersInjector<PlayerPanelPresenter> membersInjector,
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<NavigationDrawerPresenter> navigationDrawerPresenterProvider) {
    return new PlayerPanelPresenter$$Factory(membersInjector, contextProvider, eventBusProvider, navigationDrawerPresenterProvider);
  }

  @Override
  public PlayerPanelPresenter get() {
    // Each provider is queried once per call, in argument order. Member injection has to follow
    // construction because it needs the finished instance.
    PlayerPanelPresenter instance = new PlayerPanelPresenter(contextProvider.get(), eventBusProvider.get(), navigationDrawerPresenterProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }
}
