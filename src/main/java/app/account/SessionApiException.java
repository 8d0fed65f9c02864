/*
 * API exception for session endpoints that parses code into a SessionErrorCode and detail into a
 * SessionErrorDetail. A null detail gives NOT_SPECIFIED rather than UNKNOWN, which separates a
 * missing detail from an unrecognised one.
 */
package app.account;

import api.ApiException;

public class SessionApiException extends ApiException {
    public final SessionErrorCode errorCode;
    public final SessionErrorDetail errorDetail;

    public SessionApiException(int httpStatusCode, String code, String detail, Throwable cause) {
        super(httpStatusCode, code, detail, cause);
        this.errorCode = SessionErrorCode.fromValue(code);
        this.errorDetail = (detail != null) ? SessionErrorDetail.fromValue(detail) : SessionErrorDetail.NOT_SPECIFIED;
    }

    public SessionErrorDetail getErrorDetail() {
        return errorDetail;
    }

    public SessionErrorCode getErrorCode() {
        return errorCode;
    }
}
