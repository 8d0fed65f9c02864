/*
 * Fetches ranking settings and then one ranking through MelroTiaRankingClient against a stub
 * server. The client context is a dynamic proxy that answers by method name. The server URL is put
 * in the melrotia.server property before the client is built, and the finally block clears the
 * property and stops the server even when an assertion fails.
 */
package app.melrotia

import android.app.Application
import api.ClientContext
import app.config.ServerConfig
import app.locale2.LanguageTag
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import java.lang.reflect.Proxy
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
class MelroTiaRankingClientTest {
    @Test
    fun settingsGiveTheTabsAndEachRankingIsMostViewedFirst() {
        val server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        try {
            val client = MelroTiaRankingClient(clientContext())

            val tabs = client.fetchRankingSettings().defaultRankingSettings
            // Uses the second tab's id, with a session for user 0 and no further arguments.
            val ranking = client.fetchRanking(NicoSession(0, "", "", false), tabs[1].id, null, null)

            assertEquals(listOf(1, 2, 3), tabs.take(3).map { it.id })
            // The ranking for that tab has the VOCALOID genre.
            assertEquals("VOCALOID", ranking.setting.genre.label)
            assertTrue(ranking.videos.isNotEmpty())
            // The ranking comes most viewed first: sorting it by view count, highest first, leaves
            // it unchanged.
            assertEquals(ranking.videos.sortedByDescending { it.viewCount }, ranking.videos)
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }

    /**
     * Each call is answered by method name. Any other method returning String gets "test", and the
     * rest get null.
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
