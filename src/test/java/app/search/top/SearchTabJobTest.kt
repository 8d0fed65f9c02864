/*
 * Exercises the search tab against the rule's stub server. Some tests use the view models
 * directly: top tags, tag results and search history. Others push screens into the main activity
 * and act through their views: input with suggestions, paged results with the config sheet, the
 * empty state, and playing a result. Results are waited for with app.await, and takeIf keeps a
 * result null until it is what the test expects.
 */
package app.search.top

import android.graphics.Canvas
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.suggest.SearchInputViewModel
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.player.PlayerFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import search.SearchConfig
import search.result.ui.SearchResultFragment
import search.result.ui.SearchResultViewModel
import search2.addVideos
import testsupport.SignedInApp
import ui.searchconfig.SearchConfigSheet

@RunWith(RobolectricTestRunner::class)
class SearchTabJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun topShowsSpecifiedThenPopularTagsAndTheAndroidPickup() {
        val viewModel = SearchTopViewModel()
        // reset runs before load, so the model starts empty.
        viewModel.reset()
        viewModel.load()

        // The results hold a Result, and getOrThrow fails the test with the load's error if there
        // is one.
        val tags = app.await { viewModel.results.value }.getOrThrow()
        val pickup = app.await { viewModel.contents.value?.takeIf { it.isDisplayPickupArea } }
        // The two specified tags come first, and popular tags follow them.
        assertEquals(listOf("オリジナル曲", "ピアノ"), tags.take(2).map { it.name })
        assertTrue(tags.size > 2)
        assertEquals("ピアノ", pickup.link?.origin)
    }

    @Test
    fun tagSearchListsMatchingVideosInTheAskedOrder() {
        val viewModel = SearchResultViewModel()
        // A tag search sorted by view count, highest first.
        viewModel.setSearchConfig(SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_DESC))
        viewModel.load("ピアノ")

        val videos = app.await { viewModel.result.value }.videosResult.getOrThrow()
        assertTrue(videos.isNotEmpty())
        // The list as returned must already be in descending view-count order.
        assertEquals(videos.sortedByDescending { it.viewCount }, videos)
    }

    @Test
    fun historyKeepsSearchesAndClears() {
        val viewModel = SearchInputViewModel()
        // runBlocking completes the insert before history is observed.
        runBlocking { viewModel.addSearchHistory("ピアノ") }
        assertEquals(listOf("ピアノ"), app.await { viewModel.history.value?.takeIf { it.isNotEmpty() } }.map { it.keyword })

        viewModel.deleteAllSearchHistory()
        app.await { viewModel.history.value?.takeIf { it.isEmpty() } }
    }

    @Test
    fun typingSuggestsAndSubmittingOpensTheResultsButAnEmptyQueryIsNotSent() {
        val input = app.push(SearchInputFragment.newInstance())
        val box = input.requireView().requireViewById<SearchView>(R.id.search_input_search_view)
        val field = box.requireViewById<AutoCompleteTextView>(androidx.appcompat.R.id.search_src_text)
        field.setText("初音")
        // Suggestions fill the field's adapter after typing. The wait ends once it has an entry,
        // and the first must be 初音ミク.
        assertEquals("初音ミク", app.await { field.adapter?.takeIf { it.count > 0 } }.getItem(0))

        // Submitting an empty query must not open a results screen.
        box.setQuery("", true)
        app.settle()
        assertTrue(app.main.supportFragmentManager.fragments.none { it is SearchResultFragment })
        box.setQuery("夜明け", true)
        // A non-empty query opens the results screen; the test waits for its view.
        val results = app.await { app.main.supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().firstOrNull()?.view }
        app.await { app.texts(results).takeIf { "夜明けのメロディ" in it } }
    }

    @Test
    fun resultsPageOnScrollFollowTheConfigSheetAndAnEmptyResultShowsTheEmptyState() {
        // Adds 40 videos found by 練習曲, more than the first page holds.
        app.server.addVideos(40, "練習曲")
        val screen = app.push(SearchResultFragment.newInstance("練習曲", SearchConfig.getDefault()))
        val viewModel = ViewModelProvider(screen)[SearchResultViewModel::class.java]
        // Waits until the loaded list has exactly size videos.
        fun videos(size: Int) = app.await { viewModel.result.value?.videosResult?.getOrNull()?.takeIf { it.size == size } }
        videos(30)
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.search_result_list)
        // Scrolling to the last row loads the next page, bringing the list from 30 to 40.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        videos(40)

        // No frames while the sheet shows: it sets its height on every layout (updateSheetHeight), which never ends under Robolectric.
        shadowOf(app.main).clickMenuItem(R.id.search_result_action_menu)
        // Adds the sheet fragment now, without running frames.
        app.main.supportFragmentManager.executePendingTransactions()
        val sheet = app.main.supportFragmentManager.fragments.filterIsInstance<SearchConfigSheet>().single().requireView()
        sheet.requireViewById<View>(R.id.bottom_sheet_search_config_target_type_radio_touch_tag_view).performClick()
        sheet.requireViewById<View>(R.id.bottom_sheet_search_config_sort_type_view_count_asc_radio_button).performClick()
        sheet.requireViewById<View>(R.id.bottom_sheet_search_config_apply_button).performClick()
        // Applying the sheet sets a tag search sorted by view count, lowest first.
        assertEquals(SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_ASC), viewModel.searchConfigLiveData.value)
        // The new search starts again at one page of 30, with view counts 0 through 29 ascending.
        assertEquals((0L until 30L).toList(), videos(30).map { it.viewCount })

        // A query with no matches must show the empty-result text.
        val none = app.push(SearchResultFragment.newInstance("該当なしの語", SearchConfig.getDefault()))
        val empty = none.getString(R.string.error_search_result_fetch_search_result_content_empty)
        app.await { app.texts(none.requireView()).takeIf { empty in it } }
    }

    @Test
    fun aTappedResultPlaysInThePlayerContainerAndOneBackShowsTheResultsUnderTheMiniPlayer() {
        // Playback needs WorkManager initialized.
        initializeWorkManager()
        app.main.requireViewById<View>(R.id.bottom_navigation_search).performClick()
        val screen = app.push(SearchResultFragment.newInstance("夜明け", SearchConfig.getDefault()))
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.search_result_list)
        app.await { list.takeIf { "夜明けのメロディ" in app.texts(it) } }
        app.row(list, "夜明けのメロディ").performClick()
        // The tap opens a PlayerFragment in the player container; the wait ends when it is found
        // there.
        app.await { app.main.supportFragmentManager.findFragmentById(app.main.playerContainerId) as? PlayerFragment }

        // One back press shrinks the player and leaves the results screen in place.
        app.main.onBackPressedDispatcher.onBackPressed()
        // MotionLayout moves its transition on as it draws (as in player.PlaybackJobTest).
        val motion = app.main.requireViewById<MotionLayout>(R.id.player_motion_layout)
        app.await { motion.draw(Canvas()); motion.currentState.takeIf { it == R.id.mini_player } }
        // The results screen is still the fragment in the main container.
        assertSame(screen, app.main.supportFragmentManager.findFragmentById(app.main.containerId))
    }
}
