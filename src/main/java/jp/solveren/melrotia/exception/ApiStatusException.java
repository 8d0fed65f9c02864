/*
 * Checked exception carrying an ApiStatus set at construction and read through getStatus; it
 * passes no message to Exception.
 */
package jp.solveren.melrotia.exception;

import jp.solveren.melrotia.event.ApiStatus;

public class ApiStatusException extends Exception {
    private ApiStatus status;

    public ApiStatusException(ApiStatus status) {
        this.status = status;
    }

    public ApiStatus getStatus() {
        return status;
    }
}
