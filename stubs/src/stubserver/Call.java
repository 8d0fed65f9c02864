/*
 * Wraps one HttpExchange and reads everything from it up front in the constructor: the request
 * body is read to its end once and kept in body, so later reads must use that field and not the
 * stream. Query parameters and, for form bodies, body parameters go into one ordered
 * name-to-values map, query first. pathParams is public and nothing in this class fills it, so it
 * holds only what the caller adds before handlers read it. intParam and json do not return on bad
 * input; they throw a Reply.Failure that carries a 400 reply.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers (stubs/): one request to the stand-in server: method, path, the query and form
 * parameters, the body, the session cookie, and the server's own base URL as the caller addressed it.
 */
public final class Call {
    public final String method;
    public final String path;
    public final String body;
    public final String base;
    public final List<String> pathParams = new ArrayList<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        // Trailing slashes are dropped and runs of slashes collapsed, so "/api//v1/users/" becomes
        // "/api/v1/users"; a bare "/" becomes the empty string.
        path = exchange.getRequestURI().getRawPath().replaceAll("/+$", "").replaceAll("//+", "/");
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = exchange.getRequestHeaders().getFirst("Host");
        // Taken from the Host header so URLs built from base point back at the address the caller
        // used; the local port is the fallback when the header is absent.
        base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        addParams(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // With no Content-Type the body is guessed: "a=1&b=2" counts as a form, while
        // "{\"a\":\"=\"}" does not because it starts with a brace.
        boolean form = type != null ? type.startsWith("application/x-www-form-urlencoded")
                : body.contains("=") && !body.trim().startsWith("{") && !body.trim().startsWith("[");
        if (form) addParams(body);
    }

    /**
     * A pair without '=' gets an empty value, and repeated names keep every value in order:
     * "a=1&a=2&b" gives a=[1,2] and b=[""].
     */
    private void addParams(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String pathParam(int index) {
        // Decoded on each read; URLDecoder also turns '+' into a space.
        return decode(pathParams.get(index));
    }

    public String param(String name) {
        List<String> values = params.get(name);
        // The first value wins, and query values come before form values, so the query's value is
        // the one returned.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> params(String name) {
        // An absent name gives a fresh list that is not stored, so adding to it leaves the
        // parameters unchanged.
        return params.getOrDefault(name, new ArrayList<>());
    }

    /** Every query and form parameter. */
    public Map<String, List<String>> params() {
        // This is the live map, not a copy.
        return params;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // A value such as "1x" does not fall back; it throws a 400 INVALID_PARAMETER failure.
            throw new Reply.Failure(Reply.error(400, "INVALID_PARAMETER"));
        }
    }

    /** A comma-separated parameter as a list (empty when absent). */
    public List<String> listParam(String name) {
        List<String> out = new ArrayList<>();
        String value = param(name);
        if (value != null) {
            for (String part : value.split(",")) {
                // Parts are trimmed and blank ones skipped: "a, ,b," gives [a, b].
                if (!part.trim().isEmpty()) out.add(part.trim());
            }
        }
        return out;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The body as a JSON object (an empty object when there is none). */
    public Map<String, Object> json() {
        // A blank body gives a new empty, mutable map rather than a parse error.
        if (body.trim().isEmpty()) return new LinkedHashMap<>();
        try {
            return Json.parseObject(body);
        } catch (IllegalArgumentException e) {
            throw new Reply.Failure(Reply.error(400, "BAD_REQUEST"));
        }
    }

    /** The session the app sent: the user_session cookie (SP_SESSION_KEY in the old version), or the purchase API's header. */
    public String session() {
        String cookies = header("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                // The split limit of 2 keeps any '=' inside the value, and the first matching
                // cookie wins; the header below is read only when no cookie matches.
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equals("user_session") || kv[0].equals("SP_SESSION_KEY"))) return kv[1];
            }
        }
        return header("X-Evnotec-User-Session");
    }
}
