/*
 * Adds a "nicosid=<value>" Cookie header to each request that passes through an OkHttp chain, but
 * only when a Nicosid was supplied.
 */
package jp.solveren.melrotia.api;

import java.io.IOException;

import jp.solveren.melrotia.model.api.gadget.request.Nicosid;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NicosidRequestInterceptor implements Interceptor {
    protected Nicosid nicosid;

    public NicosidRequestInterceptor(Nicosid nicosid) {
        this.nicosid = nicosid;
    }

    /**
     * Protected so that a subclass can change the cookie text; intercept calls it only when
     * nicosid is non-null.
     */
    protected String buildNicosidCookie() {
        return "nicosid=" + nicosid.getValue();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder();
        if (nicosid != null) {
            // Appended with addHeader, so any Cookie header already on the request is kept
            // alongside this one.
            requestBuilder.addHeader("Cookie", buildNicosidCookie());
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
