/*
 * Dagger members injector that fills DetailView's field-injected presenter. injectMembers first
 * rejects a null instance with a NullPointerException. It then runs the FrameLayout supertype
 * injector and only after that sets presenter from its provider, so superclass members are filled
 * before this class's field.
 */
package jp.solveren.melrotia.view;

import android.widget.FrameLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.solveren.melrotia.presenter.DetailPresenter;

public final class DetailView_MembersInjector implements MembersInjector<DetailView> {
	private final MembersInjector<FrameLayout> supertypeInjector;

	private final Provider<DetailPresenter> presenterProvider;

	public DetailView_MembersInjector(MembersInjector<FrameLayout> supertypeInjector, Provider<DetailPresenter> presenterProvider) {
		// As Java asserts, these checks run only when assertions are enabled.
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert presenterProvider != null;
		this.presenterProvider = presenterProvider;
	}

	@Override
	public void injectMembers(DetailView instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		supertypeInjector.injectMembers(instance);
		// The provider is asked on every injection; whether the same presenter comes back depends
		// on how the provider is scoped.
		instance.presenter = presenterProvider.get();
	}

	public static MembersInjector<DetailView> create(MembersInjector<FrameLayout> supertypeInjector, Provider<DetailPresenter> presenterProvider) {
		return new DetailView_MembersInjector(supertypeInjector, presenterProvider);
	}
}
