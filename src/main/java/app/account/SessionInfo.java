/*
 * Result of PassportApi.login; it exposes only the user session string.
 */
package app.account;

public interface SessionInfo {
    String getUserSession();
}
