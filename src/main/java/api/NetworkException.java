/*
 * Checked exception; executeRequest throws it for interrupted or timed-out I/O.
 */
package api;

/**
 * 通信系の動作が失敗したときに投げるExceptionです。
 */
public class NetworkException extends Exception {
    public NetworkException(Throwable th) {
        super(th);
    }
}
