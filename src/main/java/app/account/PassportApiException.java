/*
 * API exception that parses code into a PassportErrorCode and detail into an AccountErrorCode,
 * each falling back to UNKNOWN. Neither value is null-checked, so a null detail also yields
 * UNKNOWN.
 */
package app.account;

import api.ApiException;

public class PassportApiException extends ApiException {
    public final PassportErrorCode errorCode;
    public final AccountErrorCode errorDetail;

    public PassportApiException(int httpStatusCode, String code, String detail, Throwable cause) {
        super(httpStatusCode, code, detail, cause);
        this.errorCode = PassportErrorCode.fromValue(code);
        this.errorDetail = AccountErrorCode.fromValue(detail);
    }

    public AccountErrorCode getErrorDetail() {
        return errorDetail;
    }

    public PassportErrorCode getErrorCode() {
        return errorCode;
    }
}
