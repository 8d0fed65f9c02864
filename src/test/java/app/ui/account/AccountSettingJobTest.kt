/*
 * Opens the account settings on a fresh main activity and waits for the membership label that the
 * stub server's answer produces. awaitMembership builds a new MainContentActivity on each call, so
 * the second check loads the membership again after the store changes.
 */
package app.ui.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.SignedInApp
import java.time.Duration

/** Account settings show the membership that the server answers: normal until a test sets the user paid. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    @Test
    fun membershipIsNormalUntilTheServerSaysPaid() {
        awaitMembership(MelrotiaApplication.instance.getString(R.string.normal_member))
        // User 100 is marked paid in the stub store before the second screen is built.
        app.server.store.setPaid(100L, true)
        awaitMembership(MelrotiaApplication.instance.getString(R.string.premium_member))
    }

    private fun awaitMembership(expected: String) {
        val activity = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        TabNavigator.pushFragment(activity, AccountSettingFragment.newInstance())
        var shown: String? = null
        // The wait is up to 100 rounds of 100 ms looper time plus a 20 ms real sleep, and it
        // returns on the first match.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = membership(activity.window.decorView)
            if (shown == expected) return
            Thread.sleep(20)
        }
        // On timeout the last text seen is reported, or null if the status view was never shown.
        throw AssertionError("membership shown: $shown")
    }

    /** The status text inside the membership row (the row itself has the same id). */
    private fun membership(view: View): String? = when {
        view is TextView && view.id == R.id.membership_status && view.isShown -> view.text.toString()
        // Depth-first through children in order; a ViewGroup is searched, not matched, so the row
        // sharing the id is passed through to its TextView.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { membership(view.getChildAt(it)) }
        else -> null
    }
}
