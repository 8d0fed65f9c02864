/*
 * Unchecked exception carrying an API failure's HTTP status, message and derived ApiErrorType.
 */
package app.ads2;

import api.ApiResponseException;

public class ApiException extends RuntimeException {

    public final int statusCode;

    public final String errorMessage;

    public final ApiErrorType errorType;


    /**
     * Nothing is passed to the RuntimeException constructor, so getMessage() returns null; read
     * errorMessage instead.
     */
    public ApiException(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        // Derived once here, e.g. statusCode 500 gives INTERNAL_SERVER_ERROR and 404 gives
        // UNKNOWN.
        this.errorType = ApiErrorType.fromStatusCode(statusCode);
    }


    public static ApiException fromResponse(ApiResponseException response) {
        int statusCode = response.getStatusCode();
        String errorMessage = response.getReasonPhrase();
        return new ApiException(statusCode, errorMessage);
    }
}
