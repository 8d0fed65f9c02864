package app.library

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.premiumuser.LoginUserPreferences
import java.time.Duration
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MainContentActivity
import org.junit.After
import org.junit.Assert.assertNotNull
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

/** The Library tab after the guest start: the user's mylists and watch later, synced from the server into the database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class LibraryTabTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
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
    fun theLibraryTabListsTheUsersMylistsFromTheServer() {
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        assertTrue("作業用BGM" in texts(main.findViewById(R.id.library_list)!!))
    }

    @Test
    fun aPlaylistOpensWithItsItems() {
        val main = openLibrary { me ->
            server.store.newMylist(me).apply {
                name = "作業用BGM"
                items += listOf(server.store.newItem("sm1001", ""), server.store.newItem("sm1002", ""))
            }
        }
        row(main.findViewById(R.id.library_list)!!, "作業用BGM").performClick()
        settle()
        val shown = texts(main.window.decorView)
        assertTrue(shown.toString(), "夜明けのメロディ" in shown && "星屑ステップ" in shown)
    }

    /** Starts the app as a guest, lets [prepare] give the new user's server data, and taps the Library tab. */
    private fun openLibrary(prepare: (Long) -> Unit): MainContentActivity {
        val startup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        startup.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
        settle()
        // The start syncs the library, then opens the main screen.
        val next = shadowOf(startup).nextStartedActivity
        assertNotNull(next)
        prepare(LoginUserPreferences(startup).userInfo!!.userId.toString().toLong())
        val main = Robolectric.buildActivity(MainContentActivity::class.java, next).setup().get()
        main.findViewById<View>(R.id.bottom_navigation_library)!!.performClick()
        settle()
        return main
    }

    private fun row(list: ViewGroup, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }

    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val here = if (view is TextView) listOf(view.text.toString()) else emptyList()
        return here + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }
}
