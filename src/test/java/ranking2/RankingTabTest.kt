/*
 * Exercises the Ranking tab of the main screen in a fixed 360 by 760 dp window, with the linked
 * media-session shadows so a tapped video reaches the player. Each test taps the bottom-navigation
 * item, finds pages of the RankingFragment's pager by fragment tag, and compares what is shown
 * with the ranking read straight from the server's JSON. Titles are gathered by walking the shown
 * view tree, so only bound, visible rows count, and they are compared with the server's order cut
 * to that many rows.
 */
package ranking2

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.highlight2.PlaySource
import app.highlight2.PlaySource.SetListSource
import com.google.android.material.tabs.TabLayout
import java.net.URL
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.player.PlayerFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import player.ShadowLinkedMediaController
import player.ShadowLinkedMediaSession
import player.ShadowLinkedTransportControls
import ranking5.DefaultRankingViewModel
import ranking5.RankingListSection
import testsupport.SignedInApp

/** The Ranking tab of the signed-in user, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [ShadowLinkedMediaSession::class, ShadowLinkedMediaController::class, ShadowLinkedTransportControls::class])
class RankingTabTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun tabsAreTheSettingsAndTheDefaultPageListsItsRankingInTheServersOrder() {
        val main = openRankingTab()

        val tabs = main.findViewById<TabLayout>(R.id.ranking_tag_tab)!!
        assertEquals(listOf("Trend", "総合", "VOCALOID", "初音ミク", "アニメ", "ゲーム", "踊ってみた"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The second tab is selected by default, and its page at position 1 lists ranking 1, the
        // 24-hour term.
        assertEquals(1, tabs.selectedTabPosition)
        val shown = titles(page(main, 1))
        // Only as many server entries as there are visible rows are compared, since the list binds
        // only what fits the window.
        assertEquals(serverIds(1).take(shown.size).map { it.second }, shown)
    }

    @Test
    fun changingTheTermReloadsThePageAndAnErrorAnswerShowsItsMessage() {
        val main = openRankingTab()

        // 総合's terms: hour (7), 24 hours (1), week (8), month (9), all time (10).
        page(main, 1).findViewById<Spinner>(R.id.ranking_header_term_spinner)!!.setSelection(2)
        app.settle()
        val shown = titles(page(main, 1))
        // Index 2 of the spinner is the week term, so the page must now list ranking 8.
        assertEquals(serverIds(8).take(shown.size).map { it.second }, shown)

        // Removing id 9, the month term, from the server's settings makes the next selection,
        // index 3, come back with the not-found message.
        app.server.store.data.rankingSettings.removeIf { (it["id"] as Number).toInt() == 9 }
        page(main, 1).findViewById<Spinner>(R.id.ranking_header_term_spinner)!!.setSelection(3)
        app.settle()
        assertTrue(app.texts(page(main, 1)).contains("This ranking was not found."))
    }

    @Test
    fun tappingAVideoPlaysItAndShuffleHandsOnTheWholeList() {
        // Playback needs WorkManager, since the player's tracker sends its events through enqueued
        // work.
        initializeWorkManager()
        val main = openRankingTab()
        val ranking = serverIds(1)
        val list = page(main, 1).findViewById<RecyclerView>(R.id.ranking_tab_recycler_view)!!

        // ranking[1] is the second entry; its play source must carry its id as the start item, the
        // tab name plus the ranking string as the title, and every id of the ranking in order.
        app.row(list, ranking[1].second).performClick()
        app.await { main.findViewById<TextView>(R.id.mini_player_media_title)?.text?.takeIf { it == ranking[1].second } }
        assertEquals(ranking[1].first, app.await { app.server.store.streams.firstOrNull() })
        assertEquals(SetListSource.Ranking(ranking[1].first, "総合" + main.getString(R.string.ranking), ranking.map { it.first }), playSource(main).setListSource)

        // Shuffle hands on the same list and title with no start item and with shuffle-on-start
        // set.
        page(main, 1).findViewById<View>(R.id.shuffle_play_button)!!.performClick()
        app.settle()
        assertEquals(SetListSource.Ranking(null, "総合" + main.getString(R.string.ranking), ranking.map { it.first }), playSource(main).setListSource)
        assertTrue(playSource(main).option.isShuffleOnStartEnabled)
    }

    @Test
    fun afterUnbindTheErrorViewsRetryNoLongerReloadsThePage() {
        val main = openRankingTab()
        val ranking = main.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        val fragment = ranking.childFragmentManager.findFragmentByTag("f1")!!
        // The page's private rankingAdapter is read by reflection to drive its blank-or-error
        // section directly.
        val section = fragment.javaClass.getDeclaredField("rankingAdapter").apply { isAccessible = true }.get(fragment) as RankingListSection
        // An empty list followed by an error brings up the retry button.
        section.showItems(listOf())
        section.showError("error")
        app.settle()
        val retry = fragment.requireView().requireViewById<View>(R.id.blank_or_error_retry_button)
        // The page's view model is taken from the RankingFragment's store under key "1"; its
        // current results are kept to compare by identity after the retry.
        val viewModel = ViewModelProvider(ranking)["1", DefaultRankingViewModel::class.java]
        val shown = viewModel.results.value!!.getOrNull()

        // What onDestroyView does before the retry fires.
        section.unbind()
        retry.performClick()
        app.settle()
        // assertSame shows that no reload replaced the results object.
        assertSame(shown, viewModel.results.value!!.getOrNull())
    }

    private fun playSource(main: MainContentActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().last().requireArguments().getSerializable("play_source_key") as PlaySource

    /** The main screen with the Ranking tab tapped. */
    private fun openRankingTab(): MainContentActivity {
        app.main.findViewById<View>(R.id.bottom_navigation_ranking)!!.performClick()
        app.settle()
        return app.main
    }

    /** The view of the pager's page at the position (FragmentStateAdapter tags its pages "f" + position). */
    private fun page(main: MainContentActivity, position: Int): View {
        val ranking = main.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        return ranking.childFragmentManager.findFragmentByTag("f$position")!!.requireView()
    }

    /** The ranking's (id, title) pairs as the server answers them. */
    private fun serverIds(rankingId: Int): List<Pair<String, String>> {
        // The ranking is read over plain HTTP from the server's URL, outside the app, so
        // expectations come from the same data the app is given.
        val videos = JSONObject(URL("${app.server.url()}/v1/ranking/melrotia/$rankingId").readText())
            .getJSONObject("data").getJSONObject("ranking").getJSONArray("videos")
        return (0 until videos.length()).map { videos.getJSONObject(it).let { v -> v.getString("id") to v.getString("title") } }
    }

    private fun titles(page: View): List<String> =
        views(page) { it.id == R.id.video_list_item_title }.map { (it as TextView).text.toString() }

    private fun views(view: View, match: (View) -> Boolean): List<View> {
        // A hidden view prunes its whole subtree, so hidden rows are never counted; matches are
        // listed depth-first, parent before its children.
        if (!view.isShown) return emptyList()
        val here = if (match(view)) listOf(view) else emptyList()
        return here + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it), match) } else emptyList()
    }
}
