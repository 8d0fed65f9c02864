/*
 * An unchecked exception that keeps an HTTP error response's body text alongside the original
 * cause.
 */
package jp.solveren.melrotia.api.gadget;

public class GadgetApiException extends RuntimeException {

    private String errorBody;

    public GadgetApiException(String errorBody, Throwable e) {
        super(e);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
