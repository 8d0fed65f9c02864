/*
 * Serves as the base response with an error code and description, which Gson fills from either
 * code/description or errorCode/errorMessage keys. A non-empty code means an error, and each is…
 * check compares that code with the code of one ErrorType constant. SearchResultPage and
 * VideoTypeInfo extend it and inherit these fields and checks.
 */
package jp.solveren.melrotia.model.api.nicobus.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NicoBusApiResponse {
    /**
     * Pairs each known error code string with its HTTP status.
     */
    public enum ErrorType {
        BAD_REQUEST(400, "BadRequest"),
        INVALID_PARAMETERS(400, "InvalidParams"),
        PARAMETER_ERROR(400, "PARAMERROR"),
        UNAUTHORIZED(401, "Unauthorized"),
        UPDATE_REQUIRED(403, "UPDATE_REQUIRED"),
        FORBIDDED(403, "Forbidden"),
        PATH_NOT_FOUND(404, "PATH_NOT_FOUND"),
        INTERNAL_SERVER_ERROR(500, ""),
        MAINTENANCE(503, "MAINTENANCE"),
        BUSY(503, "BUSY"),
        UNSUPPORTED_DISTRIBUTION(403, "UNSUPPORTED_DISTRIBUTION");

        private final int statusCode;
        private final String errorCode;

        ErrorType(int statusCode, String errorCode) {
            this.statusCode = statusCode;
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public int getStatusCode() {
            return this.statusCode;
        }
    }

    @SerializedName(alternate = {"errorCode"}, value = "code")
    String code;

    @SerializedName(alternate = {"errorMessage"}, value = "description")
    String description;

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * A null code and an empty code both count as no error.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(this.code);
    }

    public boolean isInMaintenance() {
        // hasError runs first and short-circuits. The match itself is exact and case-sensitive, so
        // a lower-case maintenance code is not recognised.
        return hasError() && TextUtils.equals(ErrorType.MAINTENANCE.getErrorCode(), this.code);
    }

    public boolean isParameterError() {
        return hasError() && TextUtils.equals(ErrorType.PARAMETER_ERROR.getErrorCode(), this.code);
    }

    public boolean isUnauthorized() {
        // Unlike the other checks, this one lower-cases both sides, so Unauthorized, unauthorized
        // and UNAUTHORIZED all match. hasError guarantees code is non-null before toLowerCase is
        // called on it.
        return hasError() && TextUtils.equals(ErrorType.UNAUTHORIZED.getErrorCode().toLowerCase(), this.code.toLowerCase());
    }

    public String toString() {
        return "NicoBusApiResponse(code=" + getCode() + ", description=" + getDescription() + ")";
    }
}
