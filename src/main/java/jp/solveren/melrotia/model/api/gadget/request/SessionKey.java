/*
 * Cookie value sent under the key "SP_SESSION_KEY"; Lombok's @Data gives equals by the session
 * key, so CookieValues.removeValue matches any equal key.
 */
package jp.solveren.melrotia.model.api.gadget.request;

import lombok.Data;

@Data
public final class SessionKey implements CookieValues.CookieValue {
    private final String sessionKey;

    public SessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String getCookieKey() {
        return "SP_SESSION_KEY";
    }

    @Override
    public String getCookieValue() {
        return sessionKey;
    }
}
