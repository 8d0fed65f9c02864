/*
 * Tracks whether the user is logged out, logged in, or premium, taking the stored login with the
 * latest expiry as the current one. refreshUserStatus asks the user API through TokenUtils whether
 * that login is premium and writes the answer back to the local database. It posts a
 * UserStatusChangedEvent when the result differs from the stored flag. observeUserStatus runs the
 * same refresh on the io scheduler, while the other queries read only local data.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.solveren.melrotia.api.PublicApiClient;
import jp.solveren.melrotia.event.UserStatusChangedEvent;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.model.api.evnotec.request.UserSession;
import jp.solveren.melrotia.model.api.publicapi.User;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MemberUtils {

    private PublicApiClient publicApiClient;
    private DaoSession daoSession;
    private UserLoginDao userLoginDao;
    private EventBus eventBus;
    private TokenUtils tokenUtils;

    public MemberUtils(Context context,
                       PublicApiClient publicApiClient,
                       DaoSession daoSession,
                       UserLoginDao userLoginDao,
                       EventBus eventBus,
                       TokenUtils tokenUtils) {
        this.publicApiClient = publicApiClient;
        this.daoSession = daoSession;
        this.userLoginDao = userLoginDao;
        this.eventBus = eventBus;
        this.tokenUtils = tokenUtils;
    }

    /**
     * Blocks on the login query and returns null when no login is stored; on equal expiry the
     * first in list order is kept.
     */
    public static UserLogin getLatestLogin(UserLoginDao dao) {
        List<UserLogin> all = UserLogin.userLogins(dao)
                .toBlocking().first();

        UserLogin latestLogin = null;

        for (UserLogin l : all) {
            if (latestLogin == null || l.getExpire() > latestLogin.getExpire()) {
                latestLogin = l;
            }
        }

        return latestLogin;
    }

    private Observable fetchUser(UserLogin login) {
        UserSession session = login.createUserSessionObject();
        // The session is sent as a single name=value cookie string, together with a list holding
        // only premium.
        return publicApiClient.user(
                session.getCookieKey() + "=" + session.getCookieValue(),
                Arrays.asList("premium")
        ).onErrorResumeNext((t) -> {
            // A 401 becomes UserSessionExpiredException. Any other failure resolves to a null
            // user, which refreshUserStatus treats as unknown, keeping the stored premium flag.
            if (t instanceof HttpException && ((HttpException) t).code() == 401) {
                return Observable.error(new UserSessionExpiredException());
            }

            return Observable.just(null);
        });
    }

    private void saveLogin(UserLogin login) {
        userLoginDao.insertOrReplace(login);
    }

    private void emitUserStatus(Subscriber subscriber) {
        subscriber.onNext(refreshUserStatus());
        subscriber.onCompleted();
    }

    public UserStatus refreshUserStatus() {
        // Both start as NOTLOGIN, so with no stored login no event is posted and NOTLOGIN is
        // returned.
        UserStatus oldStatus = UserStatus.NOTLOGIN;
        UserStatus newStatus = oldStatus;

        UserLogin login = MemberUtils.getLatestLogin(userLoginDao);

        if (login != null) {
            oldStatus = (login.getIsUserPremium()) ? UserStatus.PREMIUM : UserStatus.LOGIN;
            // Errors that still reach this point, including the session-expired one, also fall
            // back to the stored flag.
            User user = (User) tokenUtils.callWithLogin(l -> fetchUser(l))
                    .onErrorReturn(t -> null)
                    .toBlocking().single();
            if (user != null) {
                login.setIsUserPremium(user.isUserPremium());
                newStatus = (user.isUserPremium()) ? UserStatus.PREMIUM : UserStatus.LOGIN;
            } else {
                newStatus = (login.getIsUserPremium()) ? UserStatus.PREMIUM : UserStatus.LOGIN;
            }

            // The login is saved in a transaction even when the flag did not change.
            daoSession.runInTx(() -> {
                saveLogin(login);
            });
        }

        if (oldStatus != newStatus) {
            eventBus.post(new UserStatusChangedEvent(oldStatus, newStatus));
        }

        return newStatus;
    }

    public UserStatus getUserStatus() {
        UserLogin login = getLatestLogin(userLoginDao);
        // Unlike refreshUserStatus, this returns null rather than NOTLOGIN when no login is
        // stored.
        return (login != null) ? (login.getIsUserPremium()) ? UserStatus.PREMIUM : UserStatus.LOGIN : null;
    }

    public boolean isLoggedIn() {
        return getLatestLogin(userLoginDao) != null;
    }

    public boolean isCurrentUser(long userId) {
        return getLatestLogin(userLoginDao).getId() == userId;
    }

    public void refreshStatusAsync() {
        // Subscribing with no handlers runs the refresh in the background; the result reaches
        // others only through the posted event.
        observeUserStatus().subscribe();
    }

    public Observable<UserStatus> observeUserStatus() {
        return Observable.<UserStatus>create((subscriber) -> {
            emitUserStatus(subscriber);
        }).subscribeOn(Schedulers.io());
    }

    public enum UserStatus {
        PREMIUM,
        LOGIN,
        NOTLOGIN
    }

}
