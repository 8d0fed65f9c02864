/*
 * Runs API calls on behalf of the first stored login and recovers from expired sessions by logging
 * in again with the stored credentials. callWithLogin and callWithLoginOrRetry load the login, run
 * the caller's request, and on a session error either auto-login and run the request once more or
 * give up. Every give-up path posts a sticky UserSessionExpiredEvent on the event bus and emits
 * UserSessionExpiredException. The cookie builders read the same first login synchronously.
 */
package jp.solveren.melrotia.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import jp.solveren.melrotia.api.gadget.GadgetApiException;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.event.AutoLoginResultEvent;
import jp.solveren.melrotia.event.UserSessionExpiredEvent;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.login.LoginResult;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class TokenUtils {
    private Context context;
    private LoginApiClient loginApiClient;
    private UserLoginDao userLoginDao;
    private EventBus eventBus;

    public TokenUtils(Context context, LoginApiClient loginApiClient, UserLoginDao userLoginDao, EventBus eventBus) {
        this.context = context;
        this.loginApiClient = loginApiClient;
        this.userLoginDao = userLoginDao;
        this.eventBus = eventBus;
    }

    /**
     * Emits null rather than nothing when no login is stored; runWithLogin relies on that null to
     * take its no-login branch.
     */
    private Observable<UserLogin> getFirstUserLogin() {
        return UserLogin.userLogins(userLoginDao).map(userLogins -> {
            if (userLogins.isEmpty()) {
                return null;
            } else {
                return userLogins.get(0);
            }
        });
    }

    /**
     * A GadgetApiException is unwrapped first, so its cause decides the case and is what gets
     * re-emitted. Session errors are UserSessionExpiredException or HTTP 401 or 403. On retry the
     * callback runs once more after auto-login, and that second attempt has no error handler, so a
     * further failure reaches the subscriber as is.
     */
    private Observable retryOnError(boolean retryOnSessionError, Func1 callback, Throwable e) {
        Timber.w("api error : %s", e);

        if (e instanceof GadgetApiException) {
            e = e.getCause();
        }

        boolean needsRelogin;
        if (e instanceof UserSessionExpiredException) {
            needsRelogin = true;
        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            needsRelogin = code == 403 || code == 401;
        } else {
            needsRelogin = false;
        }

        if (needsRelogin) {
            if (retryOnSessionError) {
                return autoLoginAndGetUser().flatMap(callback);
            } else {
                eventBus.postSticky(new UserSessionExpiredEvent());
                return Observable.error(new UserSessionExpiredException());
            }
        } else {
            return Observable.error(e);
        }
    }

    private Observable onAutoLoginResult(UserLogin login, LoginResult result) {
        Timber.d("Auto Login Result : %s", result);
        // The sticky event carries the result's text, so a subscriber registering later still
        // receives the last outcome.
        eventBus.postSticky(new AutoLoginResultEvent("自動再ログイン結果：Result=" + result));

        if (result.isSuccess()) {
            login.updateSession(result, userLoginDao);
            return Observable.just(login);
        } else {
            Timber.w("Auto Login Error : %s", result.getDescription());
            // A rejected login clears the stored password, so later auto-login attempts stop at
            // the empty-password check in autoLogin instead of sending the same credentials again.
            login.clearPassword(userLoginDao);
            eventBus.postSticky(new UserSessionExpiredEvent());
            return Observable.error(new UserSessionExpiredException());
        }
    }

    private Observable onAutoLoginFailed(Throwable throwable) {
        eventBus.postSticky(new UserSessionExpiredEvent());
        return Observable.error(new UserSessionExpiredException());
    }

    private Observable autoLogin(UserLogin login) {
        String userId = login.getUserId();
        String password = login.getPlainTextPassword(context);

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            // onErrorResumeNext sits after flatMap, so the UserSessionExpiredException from a
            // rejected result also reaches onAutoLoginFailed, which posts the event again and
            // replaces it with a new exception.
            return loginApiClient.login(login.getUserId(), password)
                    .flatMap(result -> onAutoLoginResult(login, result))
                    .onErrorResumeNext((Func1<Throwable, Observable>) this::onAutoLoginFailed);
        } else {
            eventBus.postSticky(new UserSessionExpiredEvent());
            return Observable.error(new UserSessionExpiredException());
        }
    }

    private Observable runWithLogin(Func1 callback, boolean retryOnSessionError, UserLogin login) {
        if (login != null) {
            // The error handler wraps only the callback's observable, so only failures of the
            // request itself go through retryOnError.
            return Observable.just(login).flatMap(callback).onErrorResumeNext((Func1<Throwable, Observable>) e -> retryOnError(retryOnSessionError, callback, e));
        } else {
            eventBus.postSticky(new UserSessionExpiredEvent());
            return Observable.error(new UserSessionExpiredException());
        }
    }

    public CookieValues createCookieValuesWithNicosid(Nicosid nicosidCookie) {
        CookieValues cookieValues = new CookieValues();

        if (nicosidCookie != null) {
            cookieValues.addValue(nicosidCookie);
        }
        // toBlocking().single() blocks the calling thread until the login query emits, and fails
        // unless it emits exactly one list. The nicosid cookie is added before the session key.
        List<UserLogin> userLogins = UserLogin.userLogins(userLoginDao).toBlocking().single();
        if (!userLogins.isEmpty()) {
            cookieValues.addValue(userLogins.get(0).createSessionKeyObject());
        }

        return cookieValues;
    }

    public CookieValues createUserSessionCookieValues() {
        CookieValues cookieValues = new CookieValues();
        List<UserLogin> userLogins = UserLogin.userLogins(userLoginDao).toBlocking().single();
        if (!userLogins.isEmpty()) {
            cookieValues.addValue(userLogins.get(0).createUserSessionObject());
        }
        return cookieValues;
    }

    public Observable<UserLogin> autoLoginAndGetUser() {
        return getFirstUserLogin().flatMap(this::autoLogin);
    }

    /**
     * http リクエストの認証エラーを判定して自動再ログインを行う
     */
    public <T> Observable<T> callWithLogin(Func1<UserLogin, Observable<T>> callback) {
        return callWithLoginOrRetry(callback, true);
    }

    /**
     * http リクエストの認証エラーを判定して自動再ログインを行う
     * ただしエラー時のリトライはオンオフ選択可能
     */
    public <T> Observable<T> callWithLoginOrRetry(Func1<UserLogin, Observable<T>> callback, boolean retryOnSessionError) {
        return getFirstUserLogin()
            .flatMap(login -> runWithLogin(callback, retryOnSessionError, login));
    }
}
