package app.search.top

import android.os.Looper
import app.premiumuser.LoginUserPreferences
import app.suggest.SearchInputViewModel
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import search.SearchConfig
import search.result.ui.SearchResultViewModel
import stubserver.StubServer
import user.UserRemoteDataSource

@RunWith(RobolectricTestRunner::class)
class SearchTabJobTest {
    private lateinit var server: StubServer

    @Before
    fun signIn() {
        shadowOf(Looper.getMainLooper()).idle()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val session = server.store.openSession(100L)
        val app = MelrotiaApplication.instance
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }
    }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun topShowsSpecifiedThenPopularTagsAndTheAndroidPickup() {
        val viewModel = SearchTopViewModel()
        viewModel.reset()
        viewModel.load()

        val tags = awaitValue { viewModel.results.value }.getOrThrow()
        val pickup = awaitValue { viewModel.contents.value?.takeIf { it.isDisplayPickupArea } }
        assertEquals(listOf("オリジナル曲", "ピアノ"), tags.take(2).map { it.name })
        assertTrue(tags.size > 2)
        assertEquals("ピアノ", pickup.link?.origin)
    }

    @Test
    fun tagSearchListsMatchingVideosInTheAskedOrder() {
        val viewModel = SearchResultViewModel()
        viewModel.setSearchConfig(SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_DESC))
        viewModel.load("ピアノ")

        val videos = awaitValue { viewModel.result.value }.videosResult.getOrThrow()
        assertTrue(videos.isNotEmpty())
        assertEquals(videos.sortedByDescending { it.viewCount }, videos)
    }

    @Test
    fun historyKeepsSearchesAndClears() {
        val viewModel = SearchInputViewModel()
        runBlocking { viewModel.addSearchHistory("ピアノ") }
        assertEquals(listOf("ピアノ"), awaitValue { viewModel.history.value?.takeIf { it.isNotEmpty() } }.map { it.keyword })

        viewModel.deleteAllSearchHistory()
        awaitValue { viewModel.history.value?.takeIf { it.isEmpty() } }
    }
}

private fun <T : Any> awaitValue(read: () -> T?): T {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("no value in 20 s")
}
