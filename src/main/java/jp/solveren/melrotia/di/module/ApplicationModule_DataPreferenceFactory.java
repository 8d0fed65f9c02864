/*
 * Builds a DataPreference from an Android Context by calling ApplicationModule.dataPreference.
 * create wraps the module and a Context provider for later use, and get resolves the Context on
 * each call. provideDataPreference skips the provider. Both refuse a null preference object.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.DataPreference;

public final class ApplicationModule_DataPreferenceFactory implements Provider<DataPreference> {
    private final ApplicationModule module;
    /**
     * Any Context binding fits this field; which one is passed is fixed by the code that calls
     * create.
     */
    private final Provider<Context> contextProvider;

    public ApplicationModule_DataPreferenceFactory(ApplicationModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public DataPreference get() {
        return Preconditions.checkNotNull(module.dataPreference(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_DataPreferenceFactory create(ApplicationModule module, Provider<Context> contextProvider) {
        return new ApplicationModule_DataPreferenceFactory(module, contextProvider);
    }

    public static DataPreference provideDataPreference(ApplicationModule module, Context context) {
        return Preconditions.checkNotNull(module.dataPreference(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
