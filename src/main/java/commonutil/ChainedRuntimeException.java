/*
 * Unchecked exception that carries another throwable as its cause.
 */
package commonutil;

public class ChainedRuntimeException extends RuntimeException {

    public ChainedRuntimeException(final Throwable cause) {
        super(cause);
    }
}
