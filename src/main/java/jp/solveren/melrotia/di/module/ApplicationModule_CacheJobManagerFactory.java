package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Supplies the cache JobManager, built from MelroTia. It is a separate binding from the import and
 * launch-watcher job managers.
 */
public final class ApplicationModule_CacheJobManagerFactory implements Provider<JobManager> {
    private final ApplicationModule module;
    private final Provider<MelroTia> boxProvider;

    public ApplicationModule_CacheJobManagerFactory(ApplicationModule module, Provider<MelroTia> boxProvider) {
        this.module = module;
        this.boxProvider = boxProvider;
    }

    @Override
    public JobManager get() {
        // MelroTia is resolved first. A null manager throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.cacheJobManager(boxProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static JobManager provideCacheJobManager(ApplicationModule module, MelroTia box) {
        return Preconditions.checkNotNull(module.cacheJobManager(box), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_CacheJobManagerFactory create(ApplicationModule module, Provider<MelroTia> boxProvider) {
        return new ApplicationModule_CacheJobManagerFactory(module, boxProvider);
    }
}
