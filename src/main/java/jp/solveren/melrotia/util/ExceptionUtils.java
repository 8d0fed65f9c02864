/*
 * Extracts the API status carried by an ApiStatusException. Any other throwable, and null itself,
 * yields null.
 */
package jp.solveren.melrotia.util;

import jp.solveren.melrotia.event.ApiStatus;
import jp.solveren.melrotia.exception.ApiStatusException;

public class ExceptionUtils {

    public static ApiStatus getApiStatus(Throwable throwable) {
        if (throwable instanceof ApiStatusException) {
            return ((ApiStatusException) throwable).getStatus();
        }

        return null;
    }

}
