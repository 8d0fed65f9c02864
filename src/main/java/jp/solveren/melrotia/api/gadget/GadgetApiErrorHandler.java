/*
 * Turns Retrofit failures into the error the caller sees. IO causes are passed through unchanged.
 * Any other failure is wrapped in a GadgetApiException that carries the response body as text.
 */
package jp.solveren.melrotia.api.gadget;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import timber.log.Timber;

public class GadgetApiErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError e) {
        if (e.getCause() instanceof IOException)
            return e.getCause();

        // Fallback body, kept if reading the response body throws IOException.
        String json = "{\"code\":\"UNKNOWN\"}";
        try {
            InputStream is = e.getResponse().getBody().in();
            json = IOUtils.toString(is, Charset.forName("UTF-8"));
        } catch (IOException ie) {
            Timber.w(ie, null);
        }
        return new GadgetApiException(json, e);
    }
}
