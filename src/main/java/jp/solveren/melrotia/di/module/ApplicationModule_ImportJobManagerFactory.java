package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Supplies the import JobManager, built from MelroTia. It is a separate binding from the cache and
 * launch-watcher job managers.
 */
public final class ApplicationModule_ImportJobManagerFactory implements Provider<JobManager> {
    private final ApplicationModule module;
    private final Provider<MelroTia> boxProvider;

    public ApplicationModule_ImportJobManagerFactory(ApplicationModule module, Provider<MelroTia> boxProvider) {
        this.module = module;
        this.boxProvider = boxProvider;
    }

    @Override
    public JobManager get() {
        // MelroTia is resolved first. A null manager throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.importJobManager(boxProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ImportJobManagerFactory create(ApplicationModule module, Provider<MelroTia> boxProvider) {
        return new ApplicationModule_ImportJobManagerFactory(module, boxProvider);
    }

    public static JobManager provideImportJobManager(ApplicationModule module, MelroTia box) {
        return Preconditions.checkNotNull(module.importJobManager(box), "Cannot return null from a non-@Nullable @Provides method");
    }
}
