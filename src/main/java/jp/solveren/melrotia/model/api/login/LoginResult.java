/*
 * Holds the result of a login request parsed from XML: the status attribute, plus the session key,
 * expiry text and user id, or an error description and code read from a nested error element. Only
 * the status attribute is required; each element may be absent and then leaves its field null. The
 * user name and password carry no XML annotation and are filled through their setters. toString
 * masks the secret values.
 */
package jp.solveren.melrotia.model.api.login;

import android.text.TextUtils;

import jp.solveren.melrotia.util.DateTimeUtils;

import org.joda.time.DateTime;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Parsed by Simple XML from a root element named solveren_user_response.
 */
@Root(name = "solveren_user_response")
public class LoginResult {

    @Attribute
    private String status;

    @Element(name = "session_key", required = false)
    private String sessionKey;

    @Element(name = "expire", required = false)
    private String expire;

    @Element(name = "user_id", required = false)
    private Long userId;

    @Element(name = "description", required = false)
    @Path("error")
    private String description;

    @Element(name = "code", required = false)
    @Path("error")
    private Integer errorCode;

    private String userName;

    private String password;

    public String getDescription() {
        return description;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getExpire() {
        return expire;
    }

    public DateTime getExpireDateTime() {
        // A missing expire element gives null; present text is parsed with the Tokyo formatter
        // from DateTimeUtils.
        if (expire == null) {
            return null;
        } else {
            return DateTimeUtils.createTokyoFormatter().parseDateTime(expire);
        }
    }

    public String getPassword() {
        return password;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSuccess() {
        // TextUtils.equals is null-safe, so a missing status counts as failure and only the exact
        // text ok counts as success.
        return TextUtils.equals(status, "ok");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String toString() {
        // Session key and password print as *** when set and as null when absent, so their values
        // are not printed.
        return "LoginResult(status=" + status
                + ", sessionKey=" + (getSessionKey() == null ? null : "***")
                + ", expire=" + getExpire()
                + ", userId=" + getUserId()
                + ", errorCode=" + getErrorCode()
                + ", description=" + getDescription()
                + ", userName=" + getUserName()
                + ", password=" + (getPassword() == null ? null : "***")
                + ")";
    }

}
