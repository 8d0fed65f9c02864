/*
 * A javax.inject Provider that builds a new MemberUtils on every get call. Each dependency is
 * pulled from its own provider at that moment, not when the factory is built. So two get calls
 * return two separate instances, each with whatever the providers return at that time. The static
 * create method does the same as calling the constructor.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import javax.inject.Provider;

import jp.solveren.melrotia.api.PublicApiClient;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.UserLoginDao;

import org.greenrobot.eventbus.EventBus;

public final class MemberUtils_Factory implements Provider {
    /**
     * One provider per constructor argument, held so that each dependency is resolved only when
     * get runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<PublicApiClient> publicApiClientProvider;
    private final Provider<DaoSession> daoSessionProvider;
    private final Provider<UserLoginDao> userLoginDaoProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<TokenUtils> tokenUtilsProvider;

    public MemberUtils_Factory(
            Provider<Context> contextProvider,
            Provider<PublicApiClient> publicApiClientProvider,
            Provider<DaoSession> daoSessionProvider,
            Provider<UserLoginDao> userLoginDaoProvider,
            Provider<EventBus> eventBusProvider,
            Provider<TokenUtils> tokenUtilsProvider) {
        this.contextProvider = contextProvider;
        this.publicApiClientProvider = publicApiClientProvider;
        this.daoSessionProvider = daoSessionProvider;
        this.userLoginDaoProvider = userLoginDaoProvider;
        this.eventBusProvider = eventBusProvider;
        this.tokenUtilsProvider = tokenUtilsProvider;
    }

    @Override
    public MemberUtils get() {
        // Arguments are passed in the exact order of the MemberUtils constructor. A provider that
        // returns null passes that null straight through.
        return new MemberUtils(contextProvider.get(), publicApiClientProvider.get(), daoSessionProvider.get(), userLoginDaoProvider.get(), eventBusProvider.get(), tokenUtilsProvider.get());
    }

    public static MemberUtils_Factory create(
            Provider<Context> contextProvider,
            Provider<PublicApiClient> publicApiClientProvider,
            Provider<DaoSession> daoSessionProvider,
            Provider<UserLoginDao> userLoginDaoProvider,
            Provider<EventBus> eventBusProvider,
            Provider<TokenUtils> tokenUtilsProvider) {
        return new MemberUtils_Factory(contextProvider, publicApiClientProvider, daoSessionProvider, userLoginDaoProvider, eventBusProvider, tokenUtilsProvider);
    }
}
