/*
 * An OkHttp interceptor that adds a Cookie header, built from the latest stored user login
 * session, to each outgoing request. When no login is found, the request goes out unchanged.
 */
package jp.solveren.melrotia.api;

import java.io.IOException;

import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.util.MemberUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AdvertApiRequestInterceptor implements Interceptor {

    private UserLoginDao userLoginDao;

    public AdvertApiRequestInterceptor(UserLoginDao userLoginDao) {
        this.userLoginDao = userLoginDao;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // The builder starts from the original request, so its URL, body and headers are kept.
        // addHeader appends a Cookie header rather than replacing one that is already present.
        Request.Builder requestBuilder = original.newBuilder();
        UserLogin userLogin = MemberUtils.getLatestLogin(userLoginDao);
        if (userLogin != null) {
            CookieValues cookieValues = new CookieValues(userLogin.createUserSessionObject());
            requestBuilder.addHeader("Cookie", cookieValues.toCookieString());
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
