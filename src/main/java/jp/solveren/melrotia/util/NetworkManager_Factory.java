/*
 * Dagger factory that builds a NetworkManager from a Context and a DataPreference, each taken from
 * its own provider. create only wraps the two providers. Each get call asks both providers again
 * and constructs a new NetworkManager, so whether instances are shared is up to the providers and
 * the component.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.DataPreference;

public final class NetworkManager_Factory implements Factory<NetworkManager> {
	private final Provider<Context> contextProvider;
	private final Provider<DataPreference> preferenceProvider;

	public NetworkManager_Factory(Provider<Context> contextProvider, Provider<DataPreference> preferenceProvider) {
		// These null checks are Java asserts, so they run only when assertions are enabled;
		// otherwise a null provider shows up later, when get is called.
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert preferenceProvider != null;
		this.preferenceProvider = preferenceProvider;
	}

	@Override
	public NetworkManager get() {
		return new NetworkManager(contextProvider.get(), preferenceProvider.get());
	}

	public static Factory<NetworkManager> create(Provider<Context> contextProvider, Provider<DataPreference> preferenceProvider) {
		return new NetworkManager_Factory(contextProvider, preferenceProvider);
	}
}
