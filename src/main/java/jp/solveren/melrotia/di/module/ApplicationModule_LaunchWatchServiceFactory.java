/*
 * Builds a LaunchWatchService from an EventBus and a JobManager by calling
 * ApplicationModule.launchWatchService. get resolves both providers on each call, whereas
 * provideLaunchWatchService takes them ready-made. A null service is rejected with
 * NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.service.LaunchWatchService;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationModule_LaunchWatchServiceFactory implements Provider<LaunchWatchService> {
    private final ApplicationModule module;
    private final Provider<EventBus> busProvider;
    /**
     * The module has several JobManager bindings (cache, import and launch watcher), so which one
     * arrives here is set by the caller of create.
     */
    private final Provider<JobManager> managerProvider;

    public ApplicationModule_LaunchWatchServiceFactory(ApplicationModule module, Provider<EventBus> busProvider, Provider<JobManager> managerProvider) {
        this.module = module;
        this.busProvider = busProvider;
        this.managerProvider = managerProvider;
    }

    @Override
    public LaunchWatchService get() {
        // The bus is resolved before the manager, and a failure building either one stops the
        // service from being created.
        return Preconditions.checkNotNull(module.launchWatchService(busProvider.get(), managerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_LaunchWatchServiceFactory create(ApplicationModule module, Provider<EventBus> busProvider, Provider<JobManager> managerProvider) {
        return new ApplicationModule_LaunchWatchServiceFactory(module, busProvider, managerProvider);
    }

    public static LaunchWatchService provideLaunchWatchService(ApplicationModule module, EventBus bus, JobManager manager) {
        return Preconditions.checkNotNull(module.launchWatchService(bus, manager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
