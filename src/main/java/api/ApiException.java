/*
 * Unchecked exception that keeps the HTTP status with the error code and detail from the body;
 * code and detail may be null, as ApiExceptionFactory passes when the body has none.
 */
package api;

/**
 * APIがエラーを返したときの例外。HTTPステータスと、レスポンスのエラーコード・詳細を持つ。
 */
public class ApiException extends RuntimeException {
    public final int statusCode;
    public final String code;
    public final String detail;

    public ApiException(int statusCode, String code, String detail, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
        this.code = code;
        this.detail = detail;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
