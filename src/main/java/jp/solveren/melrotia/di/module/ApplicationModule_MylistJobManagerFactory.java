package jp.solveren.melrotia.di.module;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.MelroTia;

/**
 * Supplies the JobManager from mylistJobManager, built from the MelroTia provider. Each get()
 * repeats the module call, so two calls can give two managers unless the module returns one
 * instance.
 */
public final class ApplicationModule_MylistJobManagerFactory
    implements Provider<JobManager> {
  private final ApplicationModule module;

  private final Provider<MelroTia> melroTiaProvider;

  public ApplicationModule_MylistJobManagerFactory(
      ApplicationModule module, Provider<MelroTia> melroTiaProvider) {
    this.module = module;
    this.melroTiaProvider = melroTiaProvider;
  }

  @Override
  public JobManager get() {
    // A null JobManager throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.mylistJobManager(melroTiaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_MylistJobManagerFactory create(
      ApplicationModule module, Provider<MelroTia> melroTiaProvider) {
    return new ApplicationModule_MylistJobManagerFactory(module, melroTiaProvider);
  }

  public static JobManager provideMylistJobManager(ApplicationModule instance, MelroTia melroTia) {
    return Preconditions.checkNotNull(
        instance.mylistJobManager(melroTia),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
