package app.log

import android.app.Application
import api.EnvironmentSetting
import api.RequestParams
import api.ClientContext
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
import timestamp.Timestamp

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogSenderTest {
    private val server = StubServer.start(0).also { System.setProperty(EnvironmentSetting.SERVER_PROPERTY, it.url()) }

    @After
    fun stop() {
        System.clearProperty(EnvironmentSetting.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun eventLogIsSentToTheFrontendLogPathWithUserAndName() {
        val clientContext = TestClientContext(ServerConfig(RuntimeEnvironment.getApplication()))
        val session = NicoSession(100L, "session", "api", false)

        LogSender(clientContext).send(Timestamp(1_000L), "melrotia_watch_video", UserStatus.NORMAL,
            RequestParams().apply { put("action_type", "tap") }, session)

        val log = server.store.logs.single()
        assertEquals("/api/log/75/log.gif", log["path"])
        assertEquals(mapOf("name" to "melrotia_watch_video", "user_id" to "100"), log["content"])
    }

    /** The app context's values that LogSender reads; the Application that builds the real one is not in the build yet. */
    private class TestClientContext(private val environment: EnvironmentSetting) : ClientContext {
        override fun getLanguageTag() = LanguageTag.JA_JP
        override fun getFrontendId() = 75
        override fun getFrontendVersion() = "1.0"
        override fun getVersionCode() = 1
        override fun getOsVersion() = "15"
        override fun getModelName() = "robolectric"
        override fun getUserAgent() = "melrotia-test"
        override fun getNicosid() = "nicosid"
        override fun getCredential() = null
        override fun getSession() = null
        override fun getEnvironmentSetting() = environment
        override fun getTimeout() = 10_000
        override fun getSessionProvider() = null
        override fun getApiRequestLogger() = null
    }
}
