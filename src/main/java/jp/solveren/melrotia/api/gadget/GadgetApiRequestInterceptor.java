/*
 * Adds a User-Agent header to each Retrofit request, after the parent interceptor built from the
 * given Nicosid has applied its own handling.
 */
package jp.solveren.melrotia.api.gadget;

import jp.solveren.melrotia.api.NicosidRequestInterceptor;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.util.NetworkUtils;

import retrofit.RequestInterceptor;

/**
 * リクエスト時にAPIに付加するヘッダを設定する {@link retrofit.RequestInterceptor}。
 */
public class GadgetApiRequestInterceptor extends NicosidRequestInterceptor {
    public GadgetApiRequestInterceptor(Nicosid nicosid) {
        super(nicosid);
    }

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        // The parent runs first, so its headers are in place before User-Agent is added.
        super.intercept(request);
        request.addHeader("User-Agent", NetworkUtils.getUserAgent());
    }
}
