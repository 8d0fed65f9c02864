package jp.solveren.melrotia.ui.premium

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.likes.LikeService
import com.android.billingclient.api.ProxyBillingActivity
import evvotra.EvvoTraLeadInfo
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import lorritro.LorriTroFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import premium.ui.EvvoTraLeadInfoBottomSheet
import testsupport.SignedInApp
import java.time.Duration

/** Premium landing: the server's paid answer, which only a test sets, closes it as already premium; an unpaid user is not told so; a plan's billing flow ends not purchased; the leads open it. */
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

    @Test
    fun premiumLeadsOpenTheLanding() {
        // The like history's header lead, shown to a user who is not premium once a like is listed.
        LikeService(app.clientContext).addLikeWithResponse(signedIn.session, "sm1001")
        val likes = signedIn.push(LorriTroFragment.create())
        signedIn.await { likes.view?.findViewById<View>(R.id.premium_merit_lead_button)?.takeIf { it.isShown } }.performClick()
        assertEquals(AlvaFenActivity::class.java.name, shadowOf(signedIn.main).nextStartedActivity.component?.className)

        // The premium-merit sheet, shown as Home shows it.
        EvvoTraLeadInfoBottomSheet.newInstance(EvvoTraLeadInfo(7, "新しい特典", signedIn.server.url() + "/merit.png", "説明"))
            .show(signedIn.main.supportFragmentManager, null)
        signedIn.settle()
        val sheet = signedIn.main.supportFragmentManager.fragments.filterIsInstance<EvvoTraLeadInfoBottomSheet>().single()
        sheet.requireView().requireViewById<View>(R.id.premium_merit_info_positive_button).performClick()
        assertEquals(AlvaFenActivity::class.java.name, shadowOf(signedIn.main).nextStartedActivity.component?.className)
    }

    @Test
    fun aPlanStartsTheBillingFlowWhichEndsNotPurchased() {
        PlayStoreStandIn().install()
        val landing = openLanding()
        val page = signedIn.await { landing.findViewById<View>(R.id.premium_registration_layout)?.takeIf { it.isShown } }
        val shown = signedIn.texts(page).joinToString()
        assertTrue(shown, "¥550" in shown && "¥5,500" in shown && "年額プランのお知らせ" in shown)

        ShadowDialog.reset()
        landing.findViewById<View>(R.id.premium_registration_header_registration_button_monthly)!!.performClick()
        val flow = signedIn.await { shadowOf(landing).nextStartedActivity }
        val store = Robolectric.buildActivity(ProxyBillingActivity::class.java, flow).setup().get()
        // The store takes no payment here: the user leaves its purchase screen.
        shadowOf(store).callOnActivityResult(100, Activity.RESULT_CANCELED, Intent().putExtra("RESPONSE_CODE", 1))
        val said = signedIn.await { ShadowDialog.getShownDialogs().firstNotNullOfOrNull { message(it) } }
        assertTrue(said, said.startsWith(app.getString(R.string.premium_registration_subscribe_failure_busy)))
        assertFalse(signedIn.server.store.isPaid(100))
    }

    /** Opens the landing as the app does and waits for its content; the messages of the dialogs it shows then. */
    private fun openLandingAndReadItsDialogs(): List<String?> {
        openLanding()
        ShadowDialog.reset()
        val deadline = System.currentTimeMillis() + 15_000
        while (ShadowDialog.getShownDialogs().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return ShadowDialog.getShownDialogs().map { message(it) }
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Opens the landing as the app does. */
    private fun openLanding(): AlvaFenActivity {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AlvaFenActivity.start(from)
        return Robolectric.buildActivity(AlvaFenActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }
}
