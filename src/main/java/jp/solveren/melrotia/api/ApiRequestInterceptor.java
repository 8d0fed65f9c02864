package jp.solveren.melrotia.api;

import java.io.IOException;

import jp.solveren.melrotia.util.NetworkUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's User-Agent with every request of the API clients.
 */
public class ApiRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", NetworkUtils.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
