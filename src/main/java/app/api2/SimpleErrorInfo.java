/*
 * Holds an integer error code and a message in final fields and returns both unchanged through the
 * ErrorInfo getters.
 */
package app.api2;

public class SimpleErrorInfo implements ErrorInfo {

    public final int code;
    public final String message;

    public SimpleErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }
}
