package api;

import app.client.ConnectionErrorType;

public class ConnectionException extends Exception {
    /**
     * セッションを得られなかった理由。通信の失敗から作ったときはnull。
     */
    public final ConnectionErrorType errorType;

    public ConnectionException(Throwable t) {
        super(t);
        this.errorType = null;
    }

    public ConnectionException(ConnectionErrorType errorType) {
        super(errorType.name());
        this.errorType = errorType;
    }

    public ConnectionErrorType getErrorType() {
        return errorType;
    }
}
