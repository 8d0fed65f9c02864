/*
 * Checked exception with two forms: one wraps an I/O cause, as the GET wrappers use it, and the
 * other carries a ConnectionErrorType whose enum name becomes the message.
 */
package api;

import client.ConnectionErrorType;

public class ConnectionException extends Exception {
    /** セッション取得の失敗理由。通信の例外を包んだものでは null */
    private final ConnectionErrorType errorType;

    public ConnectionException(Throwable t) {
        super(t);
        errorType = null;
    }

    public ConnectionException(ConnectionErrorType errorType) {
        super(errorType.name());
        this.errorType = errorType;
    }

    public ConnectionErrorType getErrorType() {
        return errorType;
    }
}
