/*
 * Opens a DaoSession from a DaoMaster through ApplicationModule.daoSession, so it depends on a
 * DaoMaster binding, which in turn needs an OpenHelper. get pulls the master from masterProvider
 * at call time, while provideDaoSession accepts a master the caller already holds.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.local.DaoMaster;
import jp.solveren.melrotia.model.local.DaoSession;

public final class ApplicationModule_DaoSessionFactory implements Provider<DaoSession> {
    private final ApplicationModule module;
    private final Provider<DaoMaster> masterProvider;

    public ApplicationModule_DaoSessionFactory(ApplicationModule module, Provider<DaoMaster> masterProvider) {
        this.module = module;
        this.masterProvider = masterProvider;
    }

    @Override
    public DaoSession get() {
        // The master is resolved before daoSession runs, and a null session throws
        // NullPointerException with this message.
        return Preconditions.checkNotNull(module.daoSession(masterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_DaoSessionFactory create(ApplicationModule module, Provider<DaoMaster> masterProvider) {
        return new ApplicationModule_DaoSessionFactory(module, masterProvider);
    }

    public static DaoSession provideDaoSession(ApplicationModule module, DaoMaster master) {
        return Preconditions.checkNotNull(module.daoSession(master), "Cannot return null from a non-@Nullable @Provides method");
    }
}
