/*
 * Adds a user-session cookie, when one is available, and a fixed set of client-identification
 * headers to every request that passes through an OkHttp chain.
 */
package jp.solveren.melrotia.api;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import jp.solveren.melrotia.util.TokenUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NicoBusApiRequestInterceptor implements Interceptor {

    private TokenUtils tokenUtils;

    public NicoBusApiRequestInterceptor(TokenUtils tokenUtils) {
        this.tokenUtils = tokenUtils;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder();

        // The cookie is added only when tokenUtils exists and yields a non-empty cookie string;
        // the values are built a second time for the header itself.
        if (tokenUtils != null && !TextUtils.isEmpty(tokenUtils.createUserSessionCookieValues().toCookieString())) {
            requestBuilder.addHeader("Cookie", tokenUtils.createUserSessionCookieValues().toCookieString());
        }
        // addHeader appends instead of replacing, so a header already on the original request is
        // sent alongside this one.
        requestBuilder.addHeader("X-Os-Version", Build.VERSION.RELEASE);
        requestBuilder.addHeader("Accept-Language", Locale.getDefault().toString());
        requestBuilder.addHeader("X-Frontend-Id","75");
        requestBuilder.addHeader("X-Model-Name",Build.MODEL);
        requestBuilder.addHeader("X-Frontend-Version", "2.95.0");

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
