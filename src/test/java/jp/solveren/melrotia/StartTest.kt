/*
 * Runs the startup activity under Robolectric against a stub server started for each test. It
 * checks that the guest start button creates a stored session and that the main content activity
 * then shows the home fragment with a filled list. Setup puts the server URL into the
 * melrotia.server system property before the app makes requests, and teardown clears it so the
 * next test uses its own server. The settle helper stands in for waiting: it advances the main
 * looper's clock and sleeps so background requests can finish.
 */
package jp.solveren.melrotia

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.premiumuser.LoginUserPreferences
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testsupport.giveInternet
import java.time.Duration

/** The start: the launcher's startup screen, the guest start against the server, and the main screen it opens. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        initializeWorkManager()
        // Port 0 lets the server take any free port, and its URL is then read back for the
        // property.
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        giveInternet(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun aGuestStartSignsInAndTheMainScreenOpensOnTheHomeTab() {
        val app = RuntimeEnvironment.getApplication()
        val startup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // No session may exist before the tap, so the later assertion shows that the guest start
        // itself signed in.
        assertFalse(LoginUserPreferences(app).hasSession())

        startup.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
        settle()
        assertTrue(LoginUserPreferences(app).hasSession())

        // The main activity is built directly rather than followed from an intent started by the
        // startup screen.
        val main = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        settle()
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment })
        assertTrue(main.findViewById<RecyclerView>(R.id.home_recycler_view)!!.run { isShown && childCount > 0 })
    }

    /** Runs the main looper while the app's requests go on. */
    private fun settle() {
        // Thirty rounds of 100 ms looper time and 30 ms real sleep give 3000 ms of simulated time
        // in about 900 ms of real time.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }
}
