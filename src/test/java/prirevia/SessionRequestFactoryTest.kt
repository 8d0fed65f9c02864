package prirevia

import android.app.Application
import media.MediaResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The DMC session request the player sends for a watch's delivery. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRequestFactoryTest {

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
        val session = SessionRequestFactory.buildSession(delivery(listOf("http"), encryption), listOf("v720", "v360"), listOf("a128"), false, true)

        val body = JSONObject(session.bodyJsonString).getJSONObject("session")
        val hls = body.getJSONObject("protocol").getJSONObject("parameters").getJSONObject("http_parameters")
            .getJSONObject("parameters").getJSONObject("hls_parameters")
        assertEquals("yes", hls.getString("use_well_known_port"))
        assertEquals("key", hls.getJSONObject("encryption").getJSONObject("hls_encryption_v1").getString("encrypted_key"))
        assertEquals("ht2", body.getJSONObject("content_auth").getString("auth_type"))
        val sets = body.getJSONArray("content_src_id_sets").getJSONObject(0).getJSONArray("content_src_ids")
        assertEquals(2, sets.length())
        assertEquals("v360", sets.getJSONObject(1).getJSONObject("src_id_to_mux").getJSONArray("video_src_ids").getString(0))
    }
}
