/*
 * Unchecked wrapper that carries any throwable as its cause.
 */
package api;

public class UncheckedConnectionException extends RuntimeException {
    public UncheckedConnectionException(Throwable th) {
        super(th);
    }
}
