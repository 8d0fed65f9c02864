/*
 * Abstracts opening and reading HTTP connections so that NewsFeedApi can take a replaceable
 * transport.
 */
package newsfeed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface HttpTransport {

    HttpURLConnection openRequest(URL url, String method) throws IOException;
    String readResponse(HttpURLConnection conn) throws IOException;

}
