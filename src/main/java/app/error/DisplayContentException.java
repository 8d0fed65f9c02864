package app.error;

/**
 * Thrown when the server refuses a display log; unchecked, with the original failure as the cause.
 */
public class DisplayContentException extends RuntimeException {
    public DisplayContentException(Throwable cause) {
        super(cause);
    }
}
