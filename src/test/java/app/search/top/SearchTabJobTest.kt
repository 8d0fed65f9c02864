package app.search.top

import app.suggest.SearchInputViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.SearchConfig
import search.result.ui.SearchResultViewModel
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class SearchTabJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun topShowsSpecifiedThenPopularTagsAndTheAndroidPickup() {
        val viewModel = SearchTopViewModel()
        viewModel.reset()
        viewModel.load()

        val tags = app.await { viewModel.results.value }.getOrThrow()
        val pickup = app.await { viewModel.contents.value?.takeIf { it.isDisplayPickupArea } }
        assertEquals(listOf("オリジナル曲", "ピアノ"), tags.take(2).map { it.name })
        assertTrue(tags.size > 2)
        assertEquals("ピアノ", pickup.link?.origin)
    }

    @Test
    fun tagSearchListsMatchingVideosInTheAskedOrder() {
        val viewModel = SearchResultViewModel()
        viewModel.setSearchConfig(SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_DESC))
        viewModel.load("ピアノ")

        val videos = app.await { viewModel.result.value }.videosResult.getOrThrow()
        assertTrue(videos.isNotEmpty())
        assertEquals(videos.sortedByDescending { it.viewCount }, videos)
    }

    @Test
    fun historyKeepsSearchesAndClears() {
        val viewModel = SearchInputViewModel()
        runBlocking { viewModel.addSearchHistory("ピアノ") }
        assertEquals(listOf("ピアノ"), app.await { viewModel.history.value?.takeIf { it.isNotEmpty() } }.map { it.keyword })

        viewModel.deleteAllSearchHistory()
        app.await { viewModel.history.value?.takeIf { it.isEmpty() } }
    }
}
