package auth

import api.CookieSink
import app.http.Cookie
import app.http.CookieData
import app.http.HttpClient
import jp.co.lanvavex.evnotec.domain.user.NicoSession

/**
 * Puts the signed-in user's session on a client: the user_session cookie, which the client then
 * sends with its requests.
 */
object AuthHelper {
    private const val SESSION_COOKIE_NAME = "user_session"
    private const val SESSION_COOKIE_DOMAIN = "solveren.jp"

    /**
     * A null session (not signed in) leaves the client as it is.
     */
    @JvmStatic
    fun applySession(httpClient: HttpClient, session: NicoSession?) {
        session ?: return
        applySession(httpClient, session.userSession)
    }

    @JvmStatic
    fun applySession(httpClient: HttpClient, userSession: String) {
        httpClient.saveCookie(sessionCookie(userSession))
    }

    /**
     * Same as applySession, for the ApiClients that keep cookies themselves.
     */
    @JvmStatic
    fun attach(client: CookieSink, session: NicoSession?) {
        session ?: return
        client.addCookie(sessionCookie(session.userSession))
    }

    private fun sessionCookie(userSession: String): Cookie =
        CookieData.Builder(SESSION_COOKIE_NAME, userSession)
            .setDomain(SESSION_COOKIE_DOMAIN)
            .setPath("/")
            .build()
}
