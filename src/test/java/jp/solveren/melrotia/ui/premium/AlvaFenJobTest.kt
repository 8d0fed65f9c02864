package jp.solveren.melrotia.ui.premium

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.SignedInApp
import java.time.Duration

/** Premium landing: the server's paid answer, which only a test sets, closes it as already premium; an unpaid user is not told so. */
@RunWith(RobolectricTestRunner::class)
class AlvaFenJobTest {
    @get:Rule val signedIn = SignedInApp()
    private val app get() = MelrotiaApplication.instance

    @Test
    fun anUnpaidUserIsNotTakenForPremiumUntilTheServerSaysPaid() {
        val alreadyPremium = app.getString(R.string.premium_registration_already_premium)
        val unpaid = openLandingAndReadItsDialogs()
        assertFalse(alreadyPremium in unpaid)
        // No store here: the plans can't be had, and the code's own error dialog says why.
        assertTrue(unpaid.any { it!!.startsWith(app.getString(R.string.premium_registration_service_disconnected_message)) })

        signedIn.server.store.setPaid(100L, true)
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
