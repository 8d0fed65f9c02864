/*
 * Immutable pair of user id and session string that SessionInfoParser builds. userId is reachable
 * only as a public field, because SessionInfo exposes just the session.
 */
package app.account;

public class SessionInfoImpl implements SessionInfo {
    public final long userId;
    public final String userSession;

    public SessionInfoImpl(long userId, String userSession) {
        this.userId = userId;
        this.userSession = userSession;
    }

    @Override
    public String getUserSession() {
        return userSession;
    }

}
