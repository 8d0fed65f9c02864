/*
 * Classifies API failures by HTTP status code.
 */
package app.ads2;

/**
 * APIエラーの種類
 */
public enum ApiErrorType {

    BAD_REQUEST,

    INTERNAL_SERVER_ERROR,

    UNKNOWN,

    ;


    public static ApiErrorType[] allTypes() {
        return new ApiErrorType[] {
                BAD_REQUEST,
                INTERNAL_SERVER_ERROR,
                UNKNOWN
        };
    }

    /**
     * Only 400 and 500 get specific types; every other code becomes UNKNOWN, including other 4xx
     * and 5xx codes such as 404 or 503, and also 200.
     */
    public static ApiErrorType fromStatusCode(int statusCode) {
        switch (statusCode) {

            case 400:
                return BAD_REQUEST;

            case 500:
                return INTERNAL_SERVER_ERROR;

            default:
                return UNKNOWN;
        }
    }
}
