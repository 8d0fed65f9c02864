/*
 * Holds a token string and its time value, exposed read-only.
 */
package jp.solveren.melrotia.model.api.melrotia;

public class ValidationToken {

    private Long time;
    private String token;

    public Long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }
}
