package jp.solveren.melrotia.ui.premium

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import user.UserRemoteDataSource
import java.time.Duration

/** Premium landing: an unpaid user is offered the plans; the server's paid answer, which only a test sets, closes it as already premium. */
@RunWith(RobolectricTestRunner::class)
class AlvaFenJobTest {
    private lateinit var server: StubServer
    private val app get() = MelrotiaApplication.instance

    @Before
    fun signIn() {
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure) Unit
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
    fun anUnpaidUserIsNotTakenForPremiumUntilTheServerSaysPaid() {
        val alreadyPremium = app.getString(R.string.premium_registration_already_premium)
        assertFalse(alreadyPremium in openLandingAndReadItsDialogs())

        server.store.setPaid(100L, true)
        assertTrue(alreadyPremium in openLandingAndReadItsDialogs())
    }

    /** Opens the landing as the app does and waits for its content; the messages of the dialogs it shows then. */
    private fun openLandingAndReadItsDialogs(): List<String?> {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AlvaFenActivity.start(from)
        val intent = shadowOf(from).nextStartedActivity
        Robolectric.buildActivity(AlvaFenActivity::class.java, intent).setup()
        ShadowDialog.reset()
        val deadline = System.currentTimeMillis() + 15_000
        while (ShadowDialog.getShownDialogs().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return ShadowDialog.getShownDialogs().map { message(it) }
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
