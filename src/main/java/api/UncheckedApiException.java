/*
 * Unchecked wrapper that carries any throwable as its cause.
 */
package api;

public class UncheckedApiException extends RuntimeException {
    public UncheckedApiException(Throwable th) {
        super(th);
    }
}
