/*
 * Fills the injected fields of a WebViewActivity: the injector for its BaseActivity supertype runs
 * first, then the presenter field is set from a provider. A provider may hand out a new presenter
 * instance on each injection.
 */
package jp.solveren.melrotia.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.solveren.melrotia.presenter.WebViewPresenter;

public final class WebViewActivity_MembersInjector implements MembersInjector<WebViewActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<WebViewPresenter> presenterProvider;

  public WebViewActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<WebViewPresenter> presenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    // A null target fails here, before the supertype injector or the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before the subclass presenter field.
    supertypeInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<WebViewActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<WebViewPresenter> presenterProvider) {
    return new WebViewActivity_MembersInjector(supertypeInjector, presenterProvider);
  }
}
