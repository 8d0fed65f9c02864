package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Supplies the launch-watcher JobManager, built from MelroTia. It is a separate binding from the
 * cache and import job managers.
 */
public final class ApplicationModule_LaunchWatcherJobManagerFactory implements Provider<JobManager> {
    private final ApplicationModule module;
    private final Provider<MelroTia> boxProvider;

    public ApplicationModule_LaunchWatcherJobManagerFactory(ApplicationModule module, Provider<MelroTia> boxProvider) {
        this.module = module;
        this.boxProvider = boxProvider;
    }

    @Override
    public JobManager get() {
        // MelroTia is resolved first. A null manager throws NullPointerException rather than being
        // injected.
        return Preconditions.checkNotNull(module.launchWatcherJobManager(boxProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_LaunchWatcherJobManagerFactory create(ApplicationModule module, Provider<MelroTia> boxProvider) {
        return new ApplicationModule_LaunchWatcherJobManagerFactory(module, boxProvider);
    }

    public static JobManager provideLaunchWatcherJobManager(ApplicationModule module, MelroTia box) {
        return Preconditions.checkNotNull(module.launchWatcherJobManager(box), "Cannot return null from a non-@Nullable @Provides method");
    }
}
