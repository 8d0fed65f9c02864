package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers (stubs/): one answer of the stand-in server. JSON answers carry
 * {"meta":{"status":..},"data":..}; errors {"meta":{"status":..,"errorCode":..,"message":..}}, as the app's parsers read them.
 */
public final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Thrown by a handler to answer with an error at once. */
    public static final class Failure extends RuntimeException {
        public final Reply reply;

        public Failure(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    public static Reply json(int status, Object document) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(document).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply ok(Object data) {
        return data(200, data);
    }

    public static Reply data(int status, Object data) {
        return json(status, Json.obj("meta", Json.obj("status", status), "data", data));
    }

    public static Reply error(int status, String errorCode) {
        return json(status, Json.obj("meta", Json.obj("status", status, "errorCode", errorCode, "message", errorCode)));
    }

    public static Failure fail(int status, String errorCode) {
        return new Failure(error(status, errorCode));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
