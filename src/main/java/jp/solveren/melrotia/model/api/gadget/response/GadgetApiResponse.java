/*
 * Base of the gadget API responses: statusCode is read from the JSON key "code" and stays SUCCESS
 * when the key is missing. StatusCode.statusCodeValueOf maps a server status string to a constant.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GadgetApiResponse {
    @SerializedName("code")
    StatusCode statusCode = StatusCode.SUCCESS;

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public enum StatusCode {
        UNKNOWN,
        SUCCESS,
        NOT_FOUND,
        UNAUTHORIZED,
        MAINTENANCE,
        UPDATE_REQUIRED,
        CONFLICT,
        MAX_ERROR,
        NON_EXIST;

        /**
         * Returns the constant name, e.g. "NOT_FOUND", not the server spelling that
         * statusCodeValueOf accepts.
         */
        public String getValue() {
            return name();
        }

        /**
         * Five server spellings are matched exactly first, so "Unauthorized" gives UNAUTHORIZED;
         * anything else is upper-cased and looked up by name, so "maintenance" gives MAINTENANCE
         * and "Teapot" gives UNKNOWN. A null argument passes the exact checks and then throws
         * NullPointerException at toUpperCase.
         */
        public static StatusCode statusCodeValueOf(String statusCode) {
            if (TextUtils.equals("Unauthorized", statusCode)) {
                return UNAUTHORIZED;
            } else if(TextUtils.equals("OBJECT NOT FOUND", statusCode)) {
                return NOT_FOUND;
            } else if(TextUtils.equals("Conflict", statusCode)){
                return CONFLICT;
            } else if(TextUtils.equals("MAXERROR", statusCode)){
                return MAX_ERROR;
            } else if(TextUtils.equals("NONEXIST", statusCode)){
                return NON_EXIST;
            }
            try {
                return StatusCode.valueOf(statusCode.toUpperCase());
            } catch (IllegalArgumentException e) {
                // unrecognised code
                return UNKNOWN;
            }
        }
    }
}
