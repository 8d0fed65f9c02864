package ranking2

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import java.net.URL
import java.time.Duration
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MainContentActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/** The Ranking tab as the app opens it for a guest, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class RankingTabTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        // A phone on a network with internet access.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stopServer() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun tabsAreTheSettingsAndTheDefaultPageListsItsRankingInTheServersOrder() {
        val main = openRankingTab()

        val tabs = main.findViewById<TabLayout>(R.id.ranking_tag_tab)!!
        assertEquals(listOf("Trend", "総合", "VOCALOID", "初音ミク", "アニメ", "ゲーム", "踊ってみた"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabs.selectedTabPosition)
        val shown = titles(page(main, 1))
        assertEquals(serverIds(1).take(shown.size).map { it.second }, shown)
    }

    @Test
    fun changingTheTermReloadsThePageAndAnErrorAnswerShowsItsMessage() {
        val main = openRankingTab()

        // 総合's terms: hour (7), 24 hours (1), week (8), month (9), all time (10).
        page(main, 1).findViewById<Spinner>(R.id.ranking_header_term_spinner)!!.setSelection(2)
        settle()
        val shown = titles(page(main, 1))
        assertEquals(serverIds(8).take(shown.size).map { it.second }, shown)

        server.store.data.rankingSettings.removeIf { (it["id"] as Number).toInt() == 9 }
        page(main, 1).findViewById<Spinner>(R.id.ranking_header_term_spinner)!!.setSelection(3)
        settle()
        assertTrue(texts(page(main, 1)).contains("This ranking was not found."))
    }

    /** Starts the app as a guest, as the startup screen does, and taps the Ranking tab. */
    private fun openRankingTab(): MainContentActivity {
        val startup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        startup.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
        settle()
        val next = shadowOf(startup).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val main = Robolectric.buildActivity(MainContentActivity::class.java, next).setup().get()
        main.findViewById<View>(R.id.bottom_navigation_ranking)!!.performClick()
        settle()
        return main
    }

    /** The view of the pager's page at the position (FragmentStateAdapter tags its pages "f" + position). */
    private fun page(main: MainContentActivity, position: Int): View {
        val ranking = main.supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        return ranking.childFragmentManager.findFragmentByTag("f$position")!!.requireView()
    }

    /** The ranking's (id, title) pairs as the server answers them. */
    private fun serverIds(rankingId: Int): List<Pair<String, String>> {
        val videos = JSONObject(URL("${server.url()}/v1/ranking/melrotia/$rankingId").readText())
            .getJSONObject("data").getJSONObject("ranking").getJSONArray("videos")
        return (0 until videos.length()).map { videos.getJSONObject(it).let { v -> v.getString("id") to v.getString("title") } }
    }

    private fun titles(page: View): List<String> =
        views(page) { it.id == R.id.video_list_item_title }.map { (it as TextView).text.toString() }

    private fun texts(page: View): List<String> = views(page) { it is TextView }.map { (it as TextView).text.toString() }

    private fun views(view: View, match: (View) -> Boolean): List<View> {
        if (!view.isShown) return emptyList()
        val here = if (match(view)) listOf(view) else emptyList()
        return here + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it), match) } else emptyList()
    }

    /** Runs the main looper while the app's requests go on. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }
}
