/*
 * Provider that builds a new Nicosid on every get() from the preference the wrapped provider
 * supplies, so each call rereads the stored id. create wraps a provider, while newInstance builds
 * directly from a preference.
 */
package jp.solveren.melrotia.model.api.gadget.request;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.NicosidPreference;

public final class Nicosid_Factory implements Provider<Nicosid> {
  private final Provider<NicosidPreference> preferenceProvider;

  public Nicosid_Factory(Provider<NicosidPreference> preferenceProvider) {  
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public Nicosid get() {  
    return new Nicosid(preferenceProvider.get());
  }

  public static Nicosid_Factory create(Provider<NicosidPreference> preferenceProvider) {  
      return new Nicosid_Factory(preferenceProvider);
  }

  public static Nicosid newInstance(NicosidPreference preference) {
      return new Nicosid(preference);
  }
}
