/*
 * Unchecked exception type that declares no fields or constructors of its own.
 */
package app.account;

public class AccountRuntimeException extends RuntimeException {
}
