/*
 * Supplies NetworkManager by passing a Context and a DataPreference, each from its own provider,
 * to the module's networkManager method. The constructor and create take the module plus both
 * providers. The static provideNetworkManager accepts values that are already resolved. Either
 * path throws NullPointerException if the module returns null.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.util.NetworkManager;

public final class ApplicationModule_NetworkManagerFactory
    implements Provider<NetworkManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DataPreference> dataPreferenceProvider;

  public ApplicationModule_NetworkManagerFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<DataPreference> dataPreferenceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataPreferenceProvider = dataPreferenceProvider;
  }

  /**
   * Context is resolved before DataPreference, and both are fetched again on every call. If the
   * Context provider throws, the call stops before DataPreference is touched.
   */
  @Override
  public NetworkManager get() {
    return Preconditions.checkNotNull(
        module.networkManager(contextProvider.get(), dataPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_NetworkManagerFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<DataPreference> dataPreferenceProvider) {
    return new ApplicationModule_NetworkManagerFactory(module, contextProvider, dataPreferenceProvider);
  }

  public static NetworkManager provideNetworkManager(ApplicationModule instance, Context context, DataPreference dataPreference) {
    return Preconditions.checkNotNull(
        instance.networkManager(context, dataPreference),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
