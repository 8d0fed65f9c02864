/*
 * Contract for exchanging a credential for a session and for asking whether a user's passport is
 * lostable.
 */
package app.account;

import jp.co.lanvavex.evnotec.domain.user.NicoSession;

public interface PassportApi {
    SessionInfo login(Credential credential);
    boolean isPassportLostable(NicoSession session);
}
