/*
 * Holds one user's profile values: id, nickname, area, language, timezone and a Premium. They are
 * readable only through getters, and toString prints them all in one line.
 */
package jp.solveren.melrotia.model.api.publicapi;

import java.io.Serializable;

public class Data implements Serializable {
    private String area;
    private String language;
    private String nickname;
    private Premium premium;
    private String timezone;
    private String userId;

    public String getArea() {
        return area;
    }

    public String getLanguage() {
        return language;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Premium is package-private, so code outside this package can call this getter but cannot
     * name its return type.
     */
    public Premium getPremium() {
        return premium;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Premium has no toString of its own, so its part of the output is Object's default
        // class-and-hash text.
        return "Data(userId=" + getUserId()
               + ", nickname=" + getNickname()
               + ", area=" + getArea() + ", language=" + getLanguage()
               + ", timezone=" + getTimezone() + ", premium=" + getPremium() + ")";
    }
}
