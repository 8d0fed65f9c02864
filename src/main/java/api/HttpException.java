/*
 * Has the same shape as ApiException, with status, code, message and cause passed to super, but it
 * is a separate type. A catch for one does not catch the other. Each getter returns its public
 * final field.
 */
package api;

/**
 * サーバーのエラーをHTTPステータスとともに表す例外。
 */
public class HttpException extends RuntimeException {
    public final int statusCode;
    public final String errorCode;
    public final String errorMessage;

    public HttpException(int statusCode, String errorCode, String errorMessage, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
