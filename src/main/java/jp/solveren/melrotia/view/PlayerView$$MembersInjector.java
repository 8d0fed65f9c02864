/*
 * Fills a PlayerView's injected fields for Dagger. Each injectMembers call first runs the
 * RelativeLayout injector for superclass members, then sets the main presenter, player panel
 * presenter and Picasso fields, each from its own Provider. create is the factory that wires the
 * four dependencies in.
 */
package jp.solveren.melrotia.view;

import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.solveren.melrotia.presenter.MainPresenter;
import jp.solveren.melrotia.presenter.PlayerPanelPresenter;

public final class PlayerView$$MembersInjector implements MembersInjector<PlayerView> {
  private final MembersInjector<RelativeLayout> relativeLayoutInjector;
  private final Provider<MainPresenter> mainPresenterProvider;
  private final Provider<PlayerPanelPresenter> playerPanelPresenterProvider;
  private final Provider<Picasso> picassoProvider;

  public PlayerView$$MembersInjector(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<MainPresenter> mainPresenterProvider,
      Provider<PlayerPanelPresenter> playerPanelPresenterProvider,
      Provider<Picasso> picassoProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument surfaces
    // later, when injectMembers dereferences it.
    assert relativeLayoutInjector != null;
    this.relativeLayoutInjector = relativeLayoutInjector;
    assert mainPresenterProvider != null;
    this.mainPresenterProvider = mainPresenterProvider;
    assert playerPanelPresenterProvider != null;
    this.playerPanelPresenterProvider = playerPanelPresenterProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<PlayerView> create(
      MembersInjector<RelativeLayout> relativeLayoutInjector,
      Provider<MainPresenter> mainPresenterProvider,
      Provider<PlayerPanelPresenter> playerPanelPresenterProvider,
      Provider<Picasso> picassoProvider) {
      return new PlayerView$$MembersInjector(relativeLayoutInjector, mainPresenterProvider, playerPanelPresenterProvider, picassoProvider);
  }

  @Override
  public void injectMembers(PlayerView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so the PlayerView fields are assigned last.
    relativeLayoutInjector.injectMembers(instance);
    // Each call asks the provider again; whether the same instance comes back depends on the
    // provider's scope.
    instance.mainPresenter = mainPresenterProvider.get();
    instance.playerPanelPresenter = playerPanelPresenterProvider.get();
    instance.picasso = picassoProvider.get();
  }

}
