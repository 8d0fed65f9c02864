/*
 * Checked exception whose only content is the message string given to its constructor.
 */
package jp.solveren.melrotia.exception;

/**
 * ログイン失敗の場合に投げるException
 */
public class LoginErrorException extends Exception {
    public LoginErrorException(String message) {
        super(message);
    }
}
