/*
 * Builds a new TutorialPresenter on each get() from the current values of its action bar and event
 * bus providers; create is a static shorthand for the constructor. The tutorial type is not set
 * here and must be supplied on the presenter before it loads.
 */
package jp.solveren.melrotia.presenter;

import javax.inject.Provider;

import jp.solveren.melrotia.flow.ActionBarOwner;

import org.greenrobot.eventbus.EventBus;

public final class TutorialPresenter_Factory implements Provider<TutorialPresenter> {
  private final Provider<ActionBarOwner> actionBarOwnerProvider;

  private final Provider<EventBus> eventBusProvider;

  public TutorialPresenter_Factory(
      Provider<ActionBarOwner> actionBarOwnerProvider, Provider<EventBus> eventBusProvider) {
    this.actionBarOwnerProvider = actionBarOwnerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public TutorialPresenter get() {
    return new TutorialPresenter(actionBarOwnerProvider.get(), eventBusProvider.get());
  }

  public static TutorialPresenter_Factory create(
      Provider<ActionBarOwner> actionBarOwnerProvider, Provider<EventBus> eventBusProvider) {
    return new TutorialPresenter_Factory(actionBarOwnerProvider, eventBusProvider);
  }
}
