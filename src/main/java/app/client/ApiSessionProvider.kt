package app.client

import jp.co.lanvavex.evnotec.domain.user.NicoSession

/**
 * Gives the session of the signed-in user, logging in again when needed.
 */
interface ApiSessionProvider {
    fun getSession(): NicoSession

    fun hasSession(): Boolean
}
