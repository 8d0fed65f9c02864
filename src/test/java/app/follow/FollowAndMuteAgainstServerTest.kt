/*
 * Runs the follow, unfollow and mute clients against a local StubServer chosen through the
 * melrotia.server property. Before each test, a session for user 100 is opened in the server's
 * store. One test follows and unfollows user 102 and reads the following list back each time. A
 * second unfollow must fail with NOT_FOUND. The other test reads the USER mute list for user 103
 * around calls to FollowApiClient's followUser and unfollowUser.
 */
package app.follow

import android.app.Application
import api.ClientContext
import app.config.ServerConfig
import app.locale2.LanguageTag
import app.mute3.MuteApi
import app.mute3.MuteType
import evnotec.following.FollowingUserClient
import follow.FollowApiClient
import java.lang.reflect.Proxy
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class FollowAndMuteAgainstServerTest {
    private lateinit var server: StubServer
    private lateinit var session: NicoSession

    @Before
    fun start() {
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        // The session token comes from the store, so the server accepts calls made with this
        // session as user 100.
        session = NicoSession(100L, server.store.openSession(100L), "api", false)
    }

    @After
    fun stop() {
        // Clearing the property after each test stops a later test in the same JVM from using this
        // test's stopped server.
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun followAndUnfollowChangeTheFollowingList() {
        val api = FollowApi(clientContext())
        val following = FollowingUserClient(clientContext())

        api.follow(102L, session)
        // Page 1 with up to 25 entries. The newly followed user 102 is expected first, with the
        // name the stub store holds for that user.
        val page = following.getFollowingUsers(session, 1, 25)
        assertEquals(102L, page.items.first().id)
        assertEquals("ほしくずP", page.items.first().name)

        api.unfollow(102L, session)
        assertFalse(following.getFollowingUsers(session, 1, 25).items.any { it.id == 102L })

        // Unfollowing someone not followed is the server's NOT_FOUND.
        val error = runCatching { api.unfollow(102L, session) }.exceptionOrNull()
        assertEquals(UnfollowErrorCode.NOT_FOUND, (error as UnfollowApiException).errorCode)
    }

    @Test
    fun mutedUserIsListedUntilUnmuted() {
        val mutes = MuteApi(clientContext())
        FollowApiClient(clientContext()).followUser(session, 103L)
        // Mute items carry string ids, so user 103 is compared as "103"; the query asks for up to
        // 100 items with a null third argument.
        assertTrue(mutes.fetchMutes(session, MuteType.USER, null, 100).items.any { it.id == "103" })

        // unfollowUser reports its outcome as a boolean, which must be true here.
        assertTrue(FollowApiClient(clientContext()).unfollowUser(session, 103L))
        assertFalse(mutes.fetchMutes(session, MuteType.USER, null, 100).items.any { it.id == "103" })
    }

    /**
     * Answers each ClientContext getter by method name. Other String getters return "test" and
     * every remaining getter returns null, so the context supplies no session or credential.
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
