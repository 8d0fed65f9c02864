/*
 * API exception that also resolves its string code to an ApiErrorCode when constructed, so an
 * unrecognised or null code becomes UNKNOWN.
 */
package app.account;

import api.ApiException;

public class ApiErrorException extends ApiException {

    public final ApiErrorCode errorCode;

    public ApiErrorException(int httpStatusCode, String code, String message, Throwable cause) {
        super(httpStatusCode, code, message, cause);
        this.errorCode = ApiErrorCode.fromValue(code);
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }
}
