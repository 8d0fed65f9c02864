/*
 * Checked exception built from an HttpStatusException. It copies the status code, reason phrase
 * and body out of that exception's response when constructed, so they stay readable afterwards.
 * The original exception is kept as the cause.
 */
package api;

import app.http.Response;

/**
 * レスポンスのステータスコードがエラーを示す場合の例外を表す（40xとか）
 */
public class ApiResponseException extends Exception {
    public final int statusCode;
    public final String reasonPhrase;
    public final String body;

    public ApiResponseException(final HttpStatusException e) {
        super(e);
        Response response = e.getResponse();
        this.statusCode = response.getStatusCode();
        this.reasonPhrase = response.getReasonPhrase();
        this.body = response.getBody();
    }

    public String getBody() {
        return this.body;
    }

    public String getReasonPhrase() {
        return this.reasonPhrase;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
