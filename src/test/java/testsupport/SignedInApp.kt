package testsupport

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import user.UserRemoteDataSource
import java.time.Duration

/** Gives the phone's active network internet (the app checks it before its requests). */
fun giveInternet(context: Context) {
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** The stub server, user 100 signed in on a phone with internet, and the main screen to push screens on as the app does. */
class SignedInApp : ExternalResource() {
    lateinit var server: StubServer
    lateinit var session: NicoSession

    override fun before() {
        shadowOf(Looper.getMainLooper()).idle()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val app = MelrotiaApplication.instance
        giveInternet(app)
        val key = server.store.openSession(100L)
        session = NicoSession(100L, key, "api", false)
        LoginUserPreferences(app).apply {
            setUserSession(key)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(key), TimePointUtils.now())
        }
    }

    override fun after() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    /** The main screen, opened at the first call. */
    val main: MainContentActivity by lazy { Robolectric.buildActivity(MainContentActivity::class.java).setup().get().also { settle() } }

    /** Pushes the fragment onto the main screen through TabNavigator. */
    fun <F : Fragment> push(fragment: F): F {
        TabNavigator.pushFragment(main, fragment)
        settle()
        return fragment
    }

    /** Runs the main looper (and its frames) until the value is there. */
    fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }

    /** The row of the list that shows the text. */
    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    /** Taps the button of the dialog shown last. */
    fun tapDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        settle()
    }

    /** The texts of the shown TextViews under the view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
