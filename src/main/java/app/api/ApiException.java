/*
 * Wraps an ApiResponseException in an unchecked exception that carries the HTTP status code and a
 * parsed ApiErrorCode. fromResponse takes the status and body from the response and passes them to
 * create. create reads meta.errorCode from the JSON body and then calls the constructor.
 */
package app.api;

import api.ApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiException extends RuntimeException {
    public final int statusCode;
    public final ApiErrorCode errorCode;

    public ApiException(ApiResponseException cause, int statusCode, String errorCode) {
        super(cause);
        this.statusCode = statusCode;
        this.errorCode = ApiErrorCode.fromValue(errorCode);
    }

    /**
     * Starts from UNKNOWN and keeps it when the body is null or has no meta or meta.errorCode. A
     * body that fails JSON parsing throws errors.JsonParseException instead of returning an
     * ApiException.
     */
    public static ApiException create(ApiResponseException e, int statusCode, String body) {
        String errorCode = ApiErrorCode.UNKNOWN.getValue();
        try {
            if (body != null) {
                JSONObject response = new JSONObject(body);
                if (response.has("meta")) {
                    JSONObject meta = response.getJSONObject("meta");
                    if (meta.has("errorCode")) {
                        errorCode = meta.getString("errorCode");
                    }
                }
            }
        } catch (JSONException jsonException) {
            throw new errors.JsonParseException(jsonException);
        }
        return new ApiException(e, statusCode, errorCode);
    }

    public static ApiException fromResponse(ApiResponseException response) {
        return ApiException.create(response, response.getStatusCode(), response.getBody());
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
