package api;

public class ConnectionException extends Exception {
    public ConnectionException(Throwable t) {
        super(t);
    }
}
