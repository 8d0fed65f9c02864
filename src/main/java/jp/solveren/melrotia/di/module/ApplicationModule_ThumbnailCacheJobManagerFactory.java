/*
 * Produces the JobManager for thumbnail caching. get() takes the MelroTia application object from
 * its provider and passes it, with the module, to provide, which calls thumbnailCacheJobManager
 * and rejects a null manager.
 */
package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

public final class ApplicationModule_ThumbnailCacheJobManagerFactory implements Provider {
  private final ApplicationModule module;

  /**
   * Read on every get(); the factory stores no MelroTia itself.
   */
  private final Provider<MelroTia> melroTiaProvider;

  public ApplicationModule_ThumbnailCacheJobManagerFactory(ApplicationModule module,
      Provider<MelroTia> melroTiaProvider) {
    this.module = module;
    this.melroTiaProvider = melroTiaProvider;
  }

  public static ApplicationModule_ThumbnailCacheJobManagerFactory create(ApplicationModule module,
      Provider<MelroTia> melroTiaProvider) {
    return new ApplicationModule_ThumbnailCacheJobManagerFactory(module, melroTiaProvider);
  }

  public static JobManager provide(ApplicationModule instance, MelroTia melroTia) {
    JobManager jobManager = instance.thumbnailCacheJobManager(melroTia);
    // A null JobManager ends the call with NullPointerException carrying this message.
    Preconditions.checkNotNull(jobManager, "Cannot return null from a non-@Nullable @Provides method");
    return jobManager;
  }

  @Override
  public JobManager get() {
    return provide(module, melroTiaProvider.get());
  }

}
