/*
 * Calls LikeService directly against a stub server, with no screen. The server's URL goes into the
 * system property named by EnvironmentSetting.SERVER_PROPERTY before ServerConfig is built, and
 * the After method clears it and stops the server. A video is liked, its response and the like
 * history are checked, and then the like is removed and both the history and the server store must
 * be empty.
 */
package app.likes

import android.app.Application
import api.ClientContext
import api.EnvironmentSetting
import app.config.ServerConfig
import app.locale2.LanguageTag
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LikeServiceTest {
    /**
     * JUnit makes a new test instance for each test, so each test starts its own server. The URL
     * is read back from it rather than written into the test.
     */
    private val server = StubServer.start(0).also { System.setProperty(EnvironmentSetting.SERVER_PROPERTY, it.url()) }

    @After
    fun stop() {
        System.clearProperty(EnvironmentSetting.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun likedVideoIsInTheLikeHistoryUntilItsLikeIsRemoved() {
        // A session for user 100 that uses the token the store opened, so the server knows the
        // requests as that user's.
        val session = NicoSession(100L, server.store.openSession(100L), "api", false)
        val likeService = LikeService(TestClientContext(ServerConfig(RuntimeEnvironment.getApplication())))

        val response = likeService.addLikeWithResponse(session, "sm1001")
        assertTrue(response.registered)
        assertEquals("いいねありがとうございます！", response.thanksMessage)
        // After the like, the first history page holds exactly sm1001.
        assertEquals(listOf("sm1001"), likeService.getLorriTro(session, 25, 1).items.map { it.video.videoId })

        likeService.deleteLike(session, "sm1001")
        assertTrue(likeService.getLorriTro(session, 25, 1).items.isEmpty())
        // The server store has no likes left for user 100.
        assertTrue(server.store.likesOf(100L).isEmpty())
    }

    /** The app context's values the client reads; the Application that builds the real one is not in the build yet. */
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
