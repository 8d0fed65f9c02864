/*
 * Derives a UUID string from a UuidPreference. get() takes the preference from its provider, and
 * provide passes it to the module's uuid method, rejecting a null string. A UuidPreference can in
 * turn be built from a Context by the UuidPreference factory.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.UuidPreference;

public final class ApplicationModule_UuidFactory implements Provider {
  private final ApplicationModule module;

  private final Provider<UuidPreference> uuidPreferenceProvider;

  public ApplicationModule_UuidFactory(ApplicationModule module,
      Provider<UuidPreference> uuidPreferenceProvider) {
    this.module = module;
    this.uuidPreferenceProvider = uuidPreferenceProvider;
  }

  public static ApplicationModule_UuidFactory create(ApplicationModule module,
      Provider<UuidPreference> uuidPreferenceProvider) {
    return new ApplicationModule_UuidFactory(module, uuidPreferenceProvider);
  }

  public static String provide(ApplicationModule instance, UuidPreference uuidPreference) {
    String uuid = instance.uuid(uuidPreference);
    // A null UUID string ends the call with NullPointerException.
    Preconditions.checkNotNull(uuid, "Cannot return null from a non-@Nullable @Provides method");
    return uuid;
  }

  @Override
  public String get() {
    return provide(module, uuidPreferenceProvider.get());
  }

}
