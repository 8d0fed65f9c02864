/*
 * Hands a MelroTia application object to the module's recordJobManager method and returns the
 * JobManager it builds. The static provide does the work for both the static path and the instance
 * path.
 */
package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Gives the JobManager for record jobs, taking the MelroTia instance from its provider on every
 * get().
 */
public final class ApplicationModule_RecordJobManagerFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Source of the MelroTia argument; the factory keeps no MelroTia of its own.
   */
  private final Provider<MelroTia> melroTiaProvider;

  public ApplicationModule_RecordJobManagerFactory(ApplicationModule module,
      Provider<MelroTia> melroTiaProvider) {
    this.module = module;
    this.melroTiaProvider = melroTiaProvider;
  }

  public static ApplicationModule_RecordJobManagerFactory create(ApplicationModule module,
      Provider<MelroTia> melroTiaProvider) {
    return new ApplicationModule_RecordJobManagerFactory(module, melroTiaProvider);
  }

  public static JobManager provide(ApplicationModule instance, MelroTia melroTia) {
    JobManager jobManager = instance.recordJobManager(melroTia);
    // A null JobManager stops the call with NullPointerException carrying this message.
    Preconditions.checkNotNull(jobManager, "Cannot return null from a non-@Nullable @Provides method");
    return jobManager;
  }

  @Override
  public JobManager get() {
    return provide(module, melroTiaProvider.get());
  }

}
