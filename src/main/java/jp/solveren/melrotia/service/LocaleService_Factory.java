/*
 * Provider that builds a LocaleService from three providers, one each for Context, EventBus and
 * LocalePreference. The static create method is a shorthand for the constructor.
 */
package jp.solveren.melrotia.service;

import android.content.Context;

import javax.inject.Provider;

import jp.solveren.melrotia.model.preference.LocalePreference;

import org.greenrobot.eventbus.EventBus;

public final class LocaleService_Factory implements Provider<LocaleService> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<LocalePreference> localePreferenceProvider;

  public LocaleService_Factory(
      Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider,
      Provider<LocalePreference> localePreferenceProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.localePreferenceProvider = localePreferenceProvider;
  }

  @Override
  public LocaleService get() {
    // Each call constructs a new LocaleService and nothing is cached here. Every new instance
    // reloads both string arrays and runs the default-locale check again.
    return new LocaleService(contextProvider.get(), eventBusProvider.get(), localePreferenceProvider.get());
  }

  public static LocaleService_Factory create(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider, Provider<LocalePreference> localePreferenceProvider) {
    return new LocaleService_Factory(contextProvider, eventBusProvider, localePreferenceProvider);
  }
}
