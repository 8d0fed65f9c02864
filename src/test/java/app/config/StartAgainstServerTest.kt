/*
 * Runs a guest registration and then a passport login against a local StubServer, and checks that
 * both sessions belong to the same guest user in the server's store. The clients reach the server
 * through the melrotia.server system property, which is set before they are built. The
 * ClientContext is a reflection proxy that answers each getter by method name.
 */
package app.config

import android.app.Application
import api.ClientContext
import app.account.AccountPassportRegistrar
import app.account.PassportApiClient
import app.locale2.LanguageTag
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartAgainstServerTest {
    @Test
    fun guestSignInAndSessionSignInGoToTheServerOfTheSetting() {
        val server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        // The finally block clears the property and stops the server even when an assertion fails,
        // so later tests in the same JVM never see a stale server address.
        try {
            val context = clientContext()

            val guest = AccountPassportRegistrar(context).register()
            // Logging in with the passport returned by registration must give a session for the
            // same user, which the two store lookups below compare.
            val again = PassportApiClient(context).login(guest.passport)

            val userId = server.store.userOf(guest.userSession)
            assertEquals(userId, server.store.userOf(again.userSession))
            // users[userId] with !! fails if the store has no record for that id.
            assertEquals(true, server.store.users[userId]!!.guest)
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }

    /** The app's server setting (ServerConfig) with a signed-out client. */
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
