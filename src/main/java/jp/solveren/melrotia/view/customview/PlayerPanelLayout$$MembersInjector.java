/*
 * Fills PlayerPanelLayout's injectable fields. The SlidingUpPanelLayout parent injector runs
 * first, then presenter is set from its provider. Whether every layout gets the same presenter
 * depends on how presenterProvider is scoped.
 */
package jp.solveren.melrotia.view.customview;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.solveren.melrotia.presenter.PlayerPanelPresenter;

public final class PlayerPanelLayout$$MembersInjector implements MembersInjector<PlayerPanelLayout> {
  private final MembersInjector<SlidingUpPanelLayout> parentInjector;
  private final Provider<PlayerPanelPresenter> presenterProvider;

  public PlayerPanelLayout$$MembersInjector(MembersInjector<SlidingUpPanelLayout> parentInjector,
      Provider<PlayerPanelPresenter> presenterProvider) {
    // These run only with assertions enabled; a null here otherwise surfaces on first use.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PlayerPanelLayout> create(MembersInjector<SlidingUpPanelLayout> parentInjector,
      Provider<PlayerPanelPresenter> presenterProvider) {
    return new PlayerPanelLayout$$MembersInjector(parentInjector, presenterProvider);
  }

  @Override
  public void injectMembers(PlayerPanelLayout instance) {
    // The explicit check gives a clear message before any injector touches the instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled before the subclass field, matching construction order.
    parentInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }
}
