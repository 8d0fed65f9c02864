/*
 * Immutable holder that LoginResultParser builds from a response. userId and nickname are
 * reachable only as public fields, because LoginResult exposes just the passport and the session.
 */
package app.account;

public class LoginResultImpl implements LoginResult {

    public final String nickname;
    public final long userId;
    public final String userSession;
    public final Credential passport;

    /**
     * The parameter order (userId, userSession, passport, nickname) differs from the field order,
     * so check the order of arguments at call sites.
     */
    public LoginResultImpl(long userId, String userSession, Credential passport, String nickname) {
        this.userId = userId;
        this.userSession = userSession;
        this.passport = passport;
        this.nickname = nickname;
    }

    @Override
    public Credential getPassport() {
        return passport;
    }

    @Override
    public String getUserSession() {
        return userSession;
    }
}
