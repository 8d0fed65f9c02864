/*
 * Unchecked exception that only wraps another throwable as its cause.
 */
package app.error;

public class StorageException extends RuntimeException {
    public StorageException(Throwable cause) {
        super(cause);
    }
}
