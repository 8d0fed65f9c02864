package app.ui.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource
import java.time.Duration

/** Account settings show the membership that the server answers: normal until a test sets the user paid. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingJobTest {
    private lateinit var server: StubServer
    private val app get() = MelrotiaApplication.instance

    @Before
    fun signIn() {
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure) Unit
        initializeWorkManager()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val session = server.store.openSession(100L)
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
    fun membershipIsNormalUntilTheServerSaysPaid() {
        awaitMembership(app.getString(R.string.normal_member))
        server.store.setPaid(100L, true)
        awaitMembership(app.getString(R.string.premium_member))
    }

    private fun awaitMembership(expected: String) {
        val activity = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        TabNavigator.pushFragment(activity, AccountSettingFragment.newInstance())
        var shown: String? = null
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = membership(activity.window.decorView)
            if (shown == expected) return
            Thread.sleep(20)
        }
        throw AssertionError("membership shown: $shown")
    }

    /** The status text inside the membership row (the row itself has the same id). */
    private fun membership(view: View): String? = when {
        view is TextView && view.id == R.id.membership_status -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { membership(view.getChildAt(it)) }
        else -> null
    }
}
