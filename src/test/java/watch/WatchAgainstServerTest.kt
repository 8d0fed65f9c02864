/*
 * Runs the watch and like clients against a StubServer, with a client context built in this file
 * and a user made by AccountPassportRegistrar. The store maps the returned session key to its user
 * id. Each call then gets that NicoSession as an argument, since the context itself holds none.
 * The tests check the watch data, the play history it records or skips, the error for an unknown
 * video, and a like added and taken back.
 */
package watch

import android.app.Application
import api.ClientContext
import api.EnvironmentSetting
import app.account.AccountPassportRegistrar
import app.account.Credential
import app.client.ApiRequestLogger
import app.client.ApiSessionProvider
import app.config.ServerConfig
import app.likes.LikeService
import app.locale2.LanguageTag
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WatchAgainstServerTest {
    /**
     * Initialised when the test class is constructed, and JUnit constructs one instance per test,
     * so each test gets its own server, stopped in stop().
     */
    private val server = StubServer.start(0)
    private lateinit var context: ClientContext
    private lateinit var session: NicoSession

    @Before
    fun signIn() {
        // Set before the ServerConfig below is built.
        System.setProperty(EnvironmentSetting.SERVER_PROPERTY, server.url())
        context = AppClientContext(ServerConfig(RuntimeEnvironment.getApplication()))
        val userSession = AccountPassportRegistrar(context).register().userSession
        // userOf maps the session key back to the stub user it was issued for, giving the id the
        // store's records are keyed by.
        session = NicoSession(server.store.userOf(userSession), userSession, "", false)
    }

    @After
    fun stop() {
        System.clearProperty(EnvironmentSetting.SERVER_PROPERTY)
        server.stop()
    }

    @Test
    fun watchGivesTitleOwnerAndThumbnailAndGoesIntoHistory() {
        // The eighth argument is null here and true in watchWithoutHistoryLeavesNoPlay; that
        // difference alone decides whether a play is recorded.
        val watch = WatchApiClient(context).fetchWatch(session, "sm1001", "track", null, false, null, null, null, null)

        assertEquals("夜明けのメロディ", watch.video.title)
        assertEquals(101L, watch.owner!!.id)
        // The thumbnail URL must point at the stub server.
        assertTrue(watch.video.thumbnail.url.startsWith(server.url()))
        // The play is looked up by video id under the signed-in user.
        assertTrue(server.store.playsOf(session.userId).containsKey("sm1001"))
    }

    @Test
    fun watchWithoutHistoryLeavesNoPlay() {
        WatchApiClient(context).fetchWatch(session, "sm1001", "track", null, false, null, null, true, null)

        assertTrue(server.store.playsOf(session.userId).isEmpty())
    }

    @Test(expected = WatchApiException::class)
    fun unknownVideoIsAWatchError() {
        // sm0 is expected to be absent from the stub data; the client must turn the server's
        // answer into WatchApiException.
        WatchApiClient(context).fetchWatch(session, "sm0", "track", null, false, null, null, null, null)
    }

    @Test
    fun likeReachesTheServerAndIsTakenBack() {
        LikeService(context).addLike(session, "sm1001")
        // single() also fails if the user has more than one like.
        assertEquals("sm1001", server.store.likesOf(session.userId).single().videoId)

        LikeService(context).deleteLike(session, "sm1001")
        assertTrue(server.store.likesOf(session.userId).isEmpty())
    }

    /** The app's client context, with the app's server config; the session goes with each call. */
    private class AppClientContext(private val environment: EnvironmentSetting) : ClientContext {
        override fun getLanguageTag() = LanguageTag.JA_JP
        override fun getFrontendId() = 75
        override fun getFrontendVersion() = "4.0.0"
        override fun getVersionCode() = 1
        override fun getOsVersion() = "15"
        override fun getModelName() = "robolectric"
        override fun getUserAgent() = "melrotia-test"
        override fun getNicosid() = "1.1"
        override fun getCredential(): Credential? = null
        override fun getSession(): NicoSession? = null
        override fun getEnvironmentSetting() = environment
        override fun getTimeout() = 10_000
        /**
         * Throws if anything asks for a session provider, so a client that relies on one fails the
         * test.
         */
        override fun getSessionProvider(): ApiSessionProvider = throw UnsupportedOperationException()
        override fun getApiRequestLogger() = object : ApiRequestLogger {
            override fun logApiCall(requestUrl: String) = Unit
        }
    }
}
