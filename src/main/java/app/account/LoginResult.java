/*
 * Returned by AccountPassportRegistrar.register: the issued passport credential and the user
 * session string.
 */
package app.account;

public interface LoginResult {
    Credential getPassport();
    String getUserSession();
}
