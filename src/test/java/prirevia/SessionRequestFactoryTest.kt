/*
 * Tests two parts of the DMC playback path. SessionRequestFactory.buildSession turns a
 * MediaResponse.Delivery into the JSON body of a session request, which is parsed back with
 * JSONObject and checked field by field. DmcVideoDataSourceProvider is built with a fake
 * SessionClient and a SessionRequester that runs each action with a fixed NicoSession, so
 * resolveSource, checkAvailability and release run with no network. delivery() builds the same
 * fixed session values every time, varying only the protocols and the encryption.
 */
package prirevia

import android.app.Application
import api.ClientContext
import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import java.lang.reflect.Proxy
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import media.MediaResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The DMC session request the player sends for a watch's delivery, and the player's provider that keeps it alive. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRequestFactoryTest {

    /**
     * The two URLs in delivery() differ in isWellKnownPort, and only the first names an explicit
     * port.
     */
    private class Url(override val url: String, override val isWellKnownPort: Boolean) : MediaResponse.Delivery.LoudnessTrack.Session.SessionUrl {
        override val isSsl = true
    }

    private fun delivery(protocols: List<String>, encryption: MediaResponse.Delivery.Encryption?) = object : MediaResponse.Delivery {
        override val encryption = encryption
        override val trackingId = "t"
        override val movie = object : MediaResponse.Delivery.LoudnessTrack {
            override val audios = emptyList<MediaResponse.Delivery.LoudnessTrack.LoudnessEntry>()
            override val session = object : MediaResponse.Delivery.LoudnessTrack.Session {
                override val recipeId = "recipe"
                override val playerId = "player"
                override val videos = listOf("v720", "v360")
                override val audios = listOf("a128")
                override val protocols = protocols
                // The encrypted test expects the hls auth type, ht2, even though the delivery
                // lists only the http protocol.
                override val authTypes = mapOf("hls" to "ht2", "http" to "ht1")
                override val serviceUserId = "100"
                override val token = "token"
                override val signature = "sig"
                override val contentId = "sm1001"
                override val heartbeatLifetime = 120000
                override val contentKeyTimeout = 600000
                override val priority = 0.8
                override val transferPresets = emptyList<String>()
                override val urls = listOf(Url("https://a:8443/", false), Url("https://b/", true))
            }
        }
    }

    @Test
    fun encryptedDeliveryAsksForHlsOnTheWellKnownPortWithOneSetPerQuality() {
        val encryption = object : MediaResponse.Delivery.Encryption {
            override val encryptedKey = "key"
            override val keyUri = "https://key"
        }
        // Two video qualities and one audio are asked for; two content source ids are expected
        // below, one per video, with v360 second as in the list.
        val session = SessionRequestFactory.buildSession(delivery(listOf("http"), encryption), listOf("v720", "v360"), listOf("a128"), false, true)

        val body = JSONObject(session.bodyJsonString).getJSONObject("session")
        val hls = body.getJSONObject("protocol").getJSONObject("parameters").getJSONObject("http_parameters")
            .getJSONObject("parameters").getJSONObject("hls_parameters")
        // With encryption present, an http-only delivery still gets hls parameters, set to use the
        // well-known port.
        assertEquals("yes", hls.getString("use_well_known_port"))
        assertEquals("key", hls.getJSONObject("encryption").getJSONObject("hls_encryption_v1").getString("encrypted_key"))
        assertEquals("ht2", body.getJSONObject("content_auth").getString("auth_type"))
        val sets = body.getJSONArray("content_src_id_sets").getJSONObject(0).getJSONArray("content_src_ids")
        assertEquals(2, sets.length())
        assertEquals("v360", sets.getJSONObject(1).getJSONObject("src_id_to_mux").getJSONArray("video_src_ids").getString(0))
    }

    /**
     * create always answers with session s1, update throws while fail is set and otherwise returns
     * its input, and keepAlive does nothing.
     */
    private class Sessions(var fail: Boolean = false) : SessionClient {
        override fun create(url: String, sessionObject: SessionObject) = SessionObject("s1", "recipe", "https://c/master.m3u8", 120000, true, "{}")
        override fun update(url: String, sessionObject: SessionObject) = if (fail) throw IllegalStateException() else sessionObject
        override fun keepAlive(url: String, sessionObject: SessionObject) {}
    }

    private fun provider(sessions: SessionClient) = player.session2.DmcVideoDataSourceProvider(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientContext::class.java)) { _, _, _ -> null } as ClientContext,
        delivery(listOf("http"), null), listOf("v720"), listOf("a128"), sessionService = sessions,
        apiRequestExecutor = object : SessionRequester by ApiRequestExecutor {
            override suspend fun <A> requestWithSession(action: suspend (NicoSession) -> A) = action(NicoSession(1, "user", "api", false))
        })

    @Test
    fun releaseWithNoSessionReturns() {
        // release runs on a daemon thread joined for at most 5 s, so a hang fails the assertion
        // instead of blocking the run; resolveSource is never called first.
        val release = thread(isDaemon = true) { runBlocking { provider(Sessions()).release() } }
        release.join(5000)
        assertFalse(release.isAlive)
    }

    @Test
    fun anUpdatedSessionIsReadyAndAFailedOneIsNot() = runBlocking {
        val sessions = Sessions()
        val provider = provider(sessions)
        // resolveSource creates the session through Sessions.create, and checkAvailability then
        // updates it; a successful update leaves the provider ready.
        provider.resolveSource()
        provider.checkAvailability()
        assertTrue(provider.isReady())
        // From here update throws, and the next check must turn isReady false without the
        // exception leaving runBlocking.
        sessions.fail = true
        provider.checkAvailability()
        assertFalse(provider.isReady())
    }
}
