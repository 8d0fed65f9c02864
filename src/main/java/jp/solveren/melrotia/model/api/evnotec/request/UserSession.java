/*
 * Wraps a session string as a cookie value that always reports the fixed key user_session and
 * returns the wrapped string as its value. Equality and hash depend only on that string, null
 * included, so two instances holding the same string behave as one key in maps and sets.
 */
package jp.solveren.melrotia.model.api.evnotec.request;

import jp.solveren.melrotia.model.api.gadget.request.CookieValues;

public final class UserSession implements CookieValues.CookieValue {
    private final String userSession;

    public UserSession(String userSession) {
        this.userSession = userSession;
    }

    /**
     * Two sessions are equal when both strings are null or both are equal strings; a null on only
     * one side gives false.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserSession)) {
            return false;
        }
        UserSession userSession = (UserSession) obj;
        String userSession2 = getUserSession();
        String userSession3 = userSession.getUserSession();
        if (userSession2 == null) {
            if (userSession3 != null) {
                return false;
            }
        } else if (!userSession2.equals(userSession3)) {
            return false;
        }
        return true;
    }

    public String getCookieKey() {
        return "user_session";
    }

    public String getCookieValue() {
        return this.userSession;
    }

    public String getUserSession() {
        return this.userSession;
    }

    public int hashCode() {
        String userSession = getUserSession();
        // A null session hashes to 43 + 59 = 102, otherwise to the string's hash plus 59, so equal
        // sessions always hash alike.
        return ((userSession == null ? 43 : userSession.hashCode()) + 59);
    }

    public String toString() {
        return "UserSession(userSession=" + getUserSession() + ")";
    }
}
