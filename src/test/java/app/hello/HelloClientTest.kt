/*
 * Checks that HelloClient sends its hello request to a local StubServer named by
 * EnvironmentSetting.SERVER_PROPERTY and gets back a status with no update required. The
 * ClientContext is a small private class with a fixed value for every getter, and its environment
 * is the app's ServerConfig.
 */
package app.hello

import android.app.Application
import android.content.Context
import api.ClientContext
import api.EnvironmentSetting
import app.account.Credential
import app.client.ApiRequestLogger
import app.client.ApiSessionProvider
import app.config.ServerConfig
import app.locale2.LanguageTag
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HelloClientTest {
    private val server = StubServer.start(0)

    @After
    fun stop() {
        System.clearProperty(EnvironmentSetting.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun helloGoesToTheServerOfTheServerSetting() {
        // The property is set inside the test and cleared in @After, so it never leaks into other
        // tests run in the same JVM.
        System.setProperty(EnvironmentSetting.SERVER_PROPERTY, server.url())
        val context: Context = RuntimeEnvironment.getApplication()

        val status = HelloClient(AppClientContext(ServerConfig(context))).fetchHelloStatus()

        // The whole HelloStatus is compared with equals, not only isUpdateRequired.
        assertEquals(HelloStatus(isUpdateRequired = false), status)
    }

    /** The app's client context, with the app's server config; no one signed in. */
    private class AppClientContext(private val environment: EnvironmentSetting) : ClientContext {
        override fun getLanguageTag() = LanguageTag.JA_JP
        override fun getFrontendId() = 75
        override fun getFrontendVersion() = "4.0.0"
        override fun getVersionCode() = 1
        override fun getOsVersion() = "15"
        override fun getModelName() = "robolectric"
        override fun getUserAgent() = "melrotia-test"
        override fun getNicosid() = "1.1"
        /**
         * With no credential and no session, the hello call runs as a signed-out client.
         */
        override fun getCredential(): Credential? = null
        override fun getSession(): NicoSession? = null
        override fun getEnvironmentSetting() = environment
        override fun getTimeout() = 10_000
        /**
         * Any request for a session provider throws, so the test fails if the hello call needs
         * one.
         */
        override fun getSessionProvider(): ApiSessionProvider = throw UnsupportedOperationException()
        /**
         * API calls passed to the logger are dropped.
         */
        override fun getApiRequestLogger() = object : ApiRequestLogger {
            override fun logApiCall(requestUrl: String) = Unit
        }
    }
}
