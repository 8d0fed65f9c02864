/*
 * Dagger Provider for the EventBus: get() calls ApplicationModule.eventBus() on every request, so
 * whether injections share one bus depends on that method or on a scope around this provider; a
 * null result throws NullPointerException.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationModule_EventBusFactory implements Provider<EventBus> {
    private final ApplicationModule module;

    public ApplicationModule_EventBusFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public EventBus get() {
        return Preconditions.checkNotNull(module.eventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_EventBusFactory create(ApplicationModule module) {
        return new ApplicationModule_EventBusFactory(module);
    }
}
