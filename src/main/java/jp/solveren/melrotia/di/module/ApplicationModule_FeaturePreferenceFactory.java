/*
 * Turns an Android Context into a FeaturePreference through ApplicationModule.featurePreference.
 * The factory keeps the module and a Context provider and resolves the Context lazily inside get.
 * The static provideFeaturePreference uses a Context the caller supplies. Both paths reject null.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.FeaturePreference;

public final class ApplicationModule_FeaturePreferenceFactory implements Provider<FeaturePreference> {
    private final ApplicationModule module;
    private final Provider<Context> contextProvider;

    public ApplicationModule_FeaturePreferenceFactory(ApplicationModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FeaturePreference get() {
        // The Context is resolved first and passed straight to featurePreference. A null result
        // throws NullPointerException carrying this message rather than reaching the injection
        // site.
        return Preconditions.checkNotNull(module.featurePreference(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_FeaturePreferenceFactory create(ApplicationModule module, Provider<Context> contextProvider) {
        return new ApplicationModule_FeaturePreferenceFactory(module, contextProvider);
    }

    public static FeaturePreference provideFeaturePreference(ApplicationModule module, Context context) {
        return Preconditions.checkNotNull(module.featurePreference(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
