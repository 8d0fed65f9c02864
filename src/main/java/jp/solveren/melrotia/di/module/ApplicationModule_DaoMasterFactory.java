/*
 * Creates a DaoMaster from a DaoMaster.OpenHelper via ApplicationModule.daoMaster, either on
 * demand through get or directly through provideDaoMaster. The helper comes from its own provider,
 * so building the DaoMaster always follows building the helper. A null result is rejected with
 * NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.DaoMaster;

public final class ApplicationModule_DaoMasterFactory implements Provider<DaoMaster> {
    private final ApplicationModule module;
    private final Provider<DaoMaster.OpenHelper> helperProvider;

    public ApplicationModule_DaoMasterFactory(ApplicationModule module, Provider<DaoMaster.OpenHelper> helperProvider) {
        this.module = module;
        this.helperProvider = helperProvider;
    }

    @Override
    public DaoMaster get() {
        // Nothing is cached here: every get resolves a helper and calls daoMaster again. Any reuse
        // of one DaoMaster depends on how the caller wraps or scopes this provider.
        return Preconditions.checkNotNull(module.daoMaster(helperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_DaoMasterFactory create(ApplicationModule module, Provider<DaoMaster.OpenHelper> helperProvider) {
        return new ApplicationModule_DaoMasterFactory(module, helperProvider);
    }

    public static DaoMaster provideDaoMaster(ApplicationModule module, DaoMaster.OpenHelper helper) {
        return Preconditions.checkNotNull(module.daoMaster(helper), "Cannot return null from a non-@Nullable @Provides method");
    }
}
