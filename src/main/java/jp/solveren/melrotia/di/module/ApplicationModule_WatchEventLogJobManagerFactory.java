package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Obtains a MelroTia and calls the module on every get(), so any sharing of one JobManager must
 * come from the module or the component's scope.
 */
public final class ApplicationModule_WatchEventLogJobManagerFactory implements Provider<JobManager> {
  private final ApplicationModule module;

  private final Provider<MelroTia> boxProvider;

  public ApplicationModule_WatchEventLogJobManagerFactory(
      ApplicationModule module, Provider<MelroTia> boxProvider) {
    this.module = module;
    this.boxProvider = boxProvider;
  }

  @Override
  public JobManager get() {
    // This factory keeps no instance, so each get() asks boxProvider and the module again.
    return provideWatchEventLogJobManager(module, boxProvider.get());
  }

  public static ApplicationModule_WatchEventLogJobManagerFactory create(
      ApplicationModule module, Provider<MelroTia> boxProvider) {
    return new ApplicationModule_WatchEventLogJobManagerFactory(module, boxProvider);
  }

  public static JobManager provideWatchEventLogJobManager(ApplicationModule module, MelroTia box) {
    JobManager provided = module.watchEventLogJobManager(box);
    // A null JobManager fails here with NullPointerException, so injection never receives null.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
