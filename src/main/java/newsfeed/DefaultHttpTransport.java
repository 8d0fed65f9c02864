/*
 * Opens HTTP connections wrapped by Firebase Performance instrumentation, sets the timeouts, the
 * method and a Repro token header, and reads a whole response body as a string.
 */
package newsfeed;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import io.repro.android.ReproConfig;
import io.repro.android.ReproUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpTransport implements HttpTransport {

    @Override
    public HttpURLConnection openRequest(URL url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // Both values are in milliseconds: 1 second to connect and 20 seconds to read.
        conn.setConnectTimeout(1000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("X-Repro-Token", ReproConfig.token());
        return conn;
    }

    @Override
    public String readResponse(HttpURLConnection conn) throws IOException {
        String responseString;
        conn.connect();
        // For error status codes this throws IOException, and callers can then inspect
        // getResponseCode().
        InputStream is = conn.getInputStream();
        responseString = ReproUtils.readString(is);
        is.close();
        return responseString;
    }

}
