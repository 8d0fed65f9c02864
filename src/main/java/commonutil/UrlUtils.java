/*
 * Builds URLs by joining path segments and by appending query strings and encoded parameters.
 */
package commonutil;

import java.net.URLEncoder;

import api.RequestParams;

public class UrlUtils
{

    public static String joinPath(final String baseUrl, final String path) {
        // Exactly one slash ends up at the join when each side has at most one, e.g. ("a/", "/b")
        // and ("a", "b") both give a/b; both arguments must be non-null.
        final String url = String.valueOf(baseUrl) + (baseUrl.endsWith("/") ? "" : "/") + ((path.startsWith("/")) ? path.substring(1) : path);
        return url;
    }

    public static String appendQuery(final String url, final String query) {
        if (query != null && !query.isEmpty()) {
            // Uses & when the URL already has a ?, e.g. p?x=1 plus y=2 gives p?x=1&y=2.
            final String outputUrl = String.valueOf(url) + (url.contains("?") ? "&" : "?") + query;
            return outputUrl;
        }
        return url;
    }

    public static String appendParams(final String url, final RequestParams params) {
        final StringBuilder paramsSb = new StringBuilder();

        // Only values are URL-encoded, so a space becomes +; names are appended as they are.
        for (final NameValuePair param : params.getParams()) {
            if (paramsSb.length() > 0) {
                paramsSb.append("&");
            }
            paramsSb.append(param.getName());
            paramsSb.append("=");
            paramsSb.append(URLEncoder.encode(param.getValue()));
        }

        // With no parameters the URL comes back unchanged, with no bare ? added.
        if (paramsSb.length() > 0) {
            return appendQuery(url, paramsSb.toString());
        }

        return url;
    }

    public static String appendParam(final String url, final String param, final String value)
    {
        // A null or empty name or a null value leaves the URL untouched, while an empty value
        // still adds name=.
        if (param == null || param.isEmpty() || value == null) {
            return url;
        }
        return appendQuery(url, param + "=" + URLEncoder.encode(value));
    }
}
