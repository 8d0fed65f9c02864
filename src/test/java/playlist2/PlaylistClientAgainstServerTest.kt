/*
 * Runs PlaylistClient against a StubServer started for each test, pointing the app at it through
 * the melrotia.server system property, which is cleared before the server stops. The ClientContext
 * is a reflective proxy that answers just the getters the client reads, so no application wiring
 * is needed. One test pages a search-based smartlist; the other reads a public mylist with a sort
 * order and asks for a private one that must fail.
 */
package playlist2

import android.app.Application
import api.ClientContext
import app.api.ApiErrorCode
import app.api.ApiException
import app.client.ApiRequestLogger
import app.config.ServerConfig
import app.locale2.LanguageTag
import java.lang.reflect.Proxy
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import mylist2.DefaultSortKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import search2.SearchCriteria
import search2.SortOrder
import search2.VideoSortKey
import stubserver.StubServer

/** The list clients of the smartlist and the public mylist against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaylistClientAgainstServerTest {
    private lateinit var server: StubServer
    private val session = NicoSession(0, "", "", false)

    @Before
    fun start() {
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
    }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun smartlistPagesInTheAskedOrder() {
        val client = PlaylistClient(clientContext())
        val criteria = SearchCriteria.Builder(VideoSortKey.VIEW_COUNT, SortOrder.DESC, 25, 1)
            .apply { keyword = "初音ミク" }.build()

        // Two pages of two items, at offsets 0 and 2, are joined: four distinct ids show the pages
        // do not overlap, and descending view counts show the order holds across the page
        // boundary.
        val videos = listOf(0, 2).flatMap { offset ->
            client.getPlaylistFromSearch(session, criteria, 2, offset).items.map { it.video }
        }

        assertEquals(4, videos.map { it.videoId }.distinct().size)
        assertEquals(videos.sortedByDescending { it.viewCount }, videos)
    }

    @Test
    fun mylistSortsAndAPrivateOneIsForbidden() {
        val client = PlaylistClient(clientContext())

        val videos = client.getPlaylistFromMylist(
            session, 60001, DefaultSortKey.VIEW_COUNT, mylist2.SortOrder.ASC, 1, 25
        ).items.map { it.video }
        // Mylist 60004 is asked for with no sort key or order, and the call must throw an
        // ApiException whose code is FORBIDDEN.
        val error = assertThrows(ApiException::class.java) {
            client.getPlaylistFromMylist(session, 60004, null, null, 1, 25)
        }

        assertEquals(5, videos.size)
        assertEquals(videos.sortedBy { it.viewCount }, videos)
        assertEquals(ApiErrorCode.FORBIDDEN, error.errorCode)
    }

    /**
     * Any other method gets "test" if it returns String and null otherwise; since a proxy
     * returning null for a primitive return type throws, only the listed numeric getters can be
     * read.
     */
    private fun clientContext(): ClientContext =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientContext::class.java)) { _, method, _ ->
            when (method.name) {
                "getEnvironmentSetting" -> ServerConfig(RuntimeEnvironment.getApplication())
                "getFrontendId", "getVersionCode" -> 75
                "getTimeout" -> 10_000
                "getLanguageTag" -> LanguageTag.JA_JP
                "getApiRequestLogger" -> object : ApiRequestLogger {
                    override fun logApiCall(requestUrl: String) {}
                }
                else -> if (method.returnType == String::class.java) "test" else null
            }
        } as ClientContext
}
