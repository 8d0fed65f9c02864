/*
 * Builds a session from a stored profile and a session string, returning null if either is
 * missing; the same string fills both session arguments.
 */
package app.login2

import jp.co.lanvavex.evnotec.domain.user.NicoSession
import user.UserProfile

internal object NicoSessionFactory {
    fun createSession(nicoUserInfo: UserProfile?, userSession: String?): NicoSession? {
        return if (nicoUserInfo == null || userSession == null) {
            null
        } else NicoSession(
                nicoUserInfo.userId.toLong(),
                userSession, userSession, nicoUserInfo.isPremium
        )
    }
}
