/*
 * Checks that the link built for a signed-in user, when fetched, answers with a redirect to the
 * requested page on the stub server. A stub server is started with 0 as its argument, and its URL
 * is put in the melrotia.server property before any client object is made. A guest account is
 * registered through it, and its session is wrapped into the session the builder takes. The
 * property is cleared and the server stopped in finally, so later tests see no leftover server.
 */
package app.session

import android.app.Application
import api.ClientContext
import app.account.AccountPassportRegistrar
import app.config.ServerConfig
import app.locale2.LanguageTag
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionUrlBuilderTest {
    @Test
    fun signedInLinkOpensThePageWithTheUsersSession() {
        val server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        try {
            val context = clientContext()
            val guest = AccountPassportRegistrar(context).register()
            // The user comes from the stub server's own store for the guest's session, so no
            // separate user fixture is needed. The !! fails the test if registration left no such
            // user.
            val session = NicoSession(server.store.userOf(guest.userSession)!!, guest.userSession, "", false)

            val link = SessionUrlBuilder(context).build(session, "https://melrotia.example/terms")

            val connection = URL(link).openConnection() as HttpURLConnection
            // Redirects are not followed, so the 302 and its Location header are read from the
            // first answer itself; following them would hide both.
            connection.instanceFollowRedirects = false
            assertEquals(302, connection.responseCode)
            assertEquals(server.url() + "/terms", connection.getHeaderField("Location"))
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }

    /**
     * ClientContext is answered by a dynamic proxy that dispatches on the getter's name. Any other
     * String getter returns "test", and every other unlisted getter returns null, which cannot be
     * unboxed if the getter returns a primitive.
     */
    private fun clientContext(): ClientContext =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientContext::class.java)) { _, method, _ ->
            when (method.name) {
                "getEnvironmentSetting" -> ServerConfig(RuntimeEnvironment.getApplication())
                "getFrontendId", "getVersionCode" -> 75
                "getTimeout" -> 10_000
                "getLanguageTag" -> LanguageTag.JA_JP
                else -> if (method.returnType == String::class.java) "test" else null
            }
        } as ClientContext
}
