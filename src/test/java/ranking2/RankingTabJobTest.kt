package ranking2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import user.UserRemoteDataSource
import androidx.viewpager2.widget.ViewPager2
import jp.solveren.melrotia.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class RankingTabJobTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        shadowOf(Looper.getMainLooper()).idle()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        // The test user's session and profile, as on a signed-in phone.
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
    fun theTrendPageAndAGenrePageListTheServersVideos() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_MelroTia)
        val fragment = RankingFragment.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val pager = fragment.requireView().requireViewById<ViewPager2>(R.id.ranking_view_pager)
        val trend = await { pageTexts(fragment, 0) }
        pager.setCurrentItem(1, false)
        val genre = await { pageTexts(fragment, 1) }
        // Ranked rows (rank 1 first); the genre page also shows its term header.
        assertTrue("1" in trend && "1" in genre && "24 hours" in genre)
    }

    private fun pageTexts(fragment: RankingFragment, position: Int): List<String>? {
        val page = fragment.childFragmentManager.findFragmentByTag("f$position")?.view ?: return null
        val list = page.findViewById<RecyclerView>(R.id.ranking_tab_recycler_view) ?: return null
        return texts(list).filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }
}
