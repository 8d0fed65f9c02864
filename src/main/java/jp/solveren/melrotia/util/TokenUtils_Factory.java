/*
 * A dependency-injection provider for TokenUtils. It holds one provider per constructor argument
 * and builds a fresh TokenUtils on every get() call, pulling the context, login client, DAO and
 * event bus from their providers at that moment, so no instance is cached here. create is a static
 * shortcut for the constructor.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import javax.inject.Provider;

import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.model.local.UserLoginDao;

import org.greenrobot.eventbus.EventBus;

public final class TokenUtils_Factory implements Provider {
    private final Provider<Context> contextProvider;
    private final Provider<LoginApiClient> loginApiClientProvider;
    private final Provider<UserLoginDao> userLoginDaoProvider;
    private final Provider<EventBus> eventBusProvider;

    public TokenUtils_Factory(
            Provider<Context> contextProvider,
            Provider<LoginApiClient> loginApiClientProvider,
            Provider<UserLoginDao> userLoginDaoProvider,
            Provider<EventBus> eventBusProvider) {
        this.contextProvider = contextProvider;
        this.loginApiClientProvider = loginApiClientProvider;
        this.userLoginDaoProvider = userLoginDaoProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public TokenUtils get() {
        // Argument order must match the TokenUtils constructor: context, login client, DAO, event
        // bus.
        return new TokenUtils(contextProvider.get(), loginApiClientProvider.get(), userLoginDaoProvider.get(), eventBusProvider.get());
    }

    public static TokenUtils_Factory create(Provider<Context> contextProvider,
                                            Provider<LoginApiClient> loginApiClientProvider,
                                            Provider<UserLoginDao> userLoginDaoProvider,
                                            Provider<EventBus> eventBusProvider) {
        return new TokenUtils_Factory(contextProvider, loginApiClientProvider, userLoginDaoProvider, eventBusProvider);
    }
}
