/*
 * An OkHttp interceptor that adds headers to every request it sees. It adds a Cookie header built
 * from the latest stored login, if there is one, and two fixed frontend headers, then sends the
 * rebuilt request on down the chain.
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

public class RecommendApiRequestInterceptor implements Interceptor {

    private UserLoginDao userLoginDao;


    public RecommendApiRequestInterceptor(UserLoginDao userLoginDao) {
        this.userLoginDao = userLoginDao;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // newBuilder starts from the original request, and addHeader appends, so headers already
        // on the request are kept.
        Request.Builder rb = chain.request().newBuilder();

        UserLogin cacheLogin = MemberUtils.getLatestLogin(userLoginDao);
        if (cacheLogin != null) {
            CookieValues cookieValue = new CookieValues(cacheLogin.createUserSessionObject());
            rb.addHeader("Cookie", cookieValue.toCookieString());
        }
        // The frontend headers are added whether or not a login was found.
        rb.addHeader("X-Frontend-Id", Integer.toString(75));
        rb.addHeader("X-Frontend-Version", "2.95.0");

        return chain.proceed(rb.build());
    }
}
