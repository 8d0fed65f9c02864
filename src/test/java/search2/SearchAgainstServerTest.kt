/*
 * Runs the app's video search and suggest clients against a StubServer started afresh for each
 * test, whose URL reaches them through the melrotia.server system property. Each test builds its
 * own ClientContext as a dynamic proxy that answers a few getters by name, so neither a signed-in
 * user nor the real application object is involved. The tests check paging and view-count order of
 * a keyword search, the order of a tag search, an empty result, and the first suggestion for a
 * typed prefix.
 */
package search2

import android.app.Application
import api.ClientContext
import apiclient.SuggestApi
import app.client.ApiRequestLogger
import app.config.ServerConfig
import app.filter.FilterMaskMode
import app.locale2.LanguageTag
import java.lang.reflect.Proxy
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
class SearchAgainstServerTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start(0)
        // Set before any client is built, because the clients in each test are created after this
        // runs.
        System.setProperty("melrotia.server", server.url())
    }

    @After
    fun stop() {
        // Cleared before the server stops so that a later test cannot pick up the URL of a server
        // that is gone.
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun keywordSearchMatchesInTheAskedOrderAndPages() {
        val api = VideoSearchApi(clientContext())
        // Both pages use the same keyword and sort, with 2 as the third argument and n as the
        // fourth, so pages 1 and 2 together are expected to hold the four videos asserted below.
        fun page(n: Int) = api.searchVideo(
            SearchCriteria.Builder(VideoSortKey.VIEW_COUNT, SortOrder.DESC, 2, n).apply { keyword = "初音ミク" }.build(),
            false, FilterMaskMode.MASK
        )

        val first = page(1)
        val second = page(2)
        val videos = first.videoList + second.videoList

        // hasNext on page 1 shows that more matches remain, so page 2 is a real second page.
        assertTrue(first.hasNext)
        assertEquals(4, videos.size)
        // Sorting the joined list also checks order across the page boundary: the last video of
        // page 1 must have at least as many views as the first video of page 2.
        assertEquals(videos.sortedByDescending { it.viewCount }, videos)
        // Four distinct ids mean page 2 repeats none of page 1's videos.
        assertEquals(4, videos.map { it.videoId }.distinct().size)
    }

    @Test
    fun tagSearchAndEmptyResult() {
        val api = VideoSearchApi(clientContext())
        val byTag = api.searchVideo(
            SearchCriteria.Builder(VideoSortKey.REGISTERED_AT, SortOrder.ASC, 25, 1).apply { tag = "ピアノ" }.build(),
            false, FilterMaskMode.MASK
        )
        val none = api.searchVideo(
            SearchCriteria.Builder(VideoSortKey.REGISTERED_AT, SortOrder.DESC, 25, 1).apply { keyword = "該当なしの語" }.build(),
            false, FilterMaskMode.MASK
        )

        assertEquals(listOf("sm2002", "sm5001"), byTag.videoList.map { it.videoId })
        // A search with no match must give a total of 0 and no next page rather than fail.
        assertEquals(0, none.totalCount)
        assertFalse(none.hasNext)
    }

    @Test
    fun suggestionsFollowWhatIsTyped() {
        val candidates = SuggestApi(clientContext()).fetchSuggests("初音")

        assertEquals("初音ミク", candidates.first())
    }

    /**
     * The handler switches on the method name alone, so overloads share an answer. Any other
     * method with a String return gives "test", including toString, and everything else gets null,
     * which java.lang.reflect.Proxy turns into a NullPointerException when the return type is a
     * primitive.
     */
    private fun clientContext(): ClientContext =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientContext::class.java)) { _, method, _ ->
            when (method.name) {
                "getEnvironmentSetting" -> ServerConfig(RuntimeEnvironment.getApplication())
                "getFrontendId", "getVersionCode" -> 75
                "getTimeout" -> 10_000
                "getLanguageTag" -> LanguageTag.JA_JP
                "getApiRequestLogger" -> object : ApiRequestLogger {
                    // The logger drops each URL, so nothing is recorded.
                    override fun logApiCall(requestUrl: String) {}
                }
                else -> if (method.returnType == String::class.java) "test" else null
            }
        } as ClientContext
}
