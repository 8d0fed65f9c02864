/*
 * Checks that the release-attention dialog opened for a guest logout shows the logout message. It
 * also checks that tapping accept sends ACCEPTED as a fragment result under the request key given
 * to newInstance, and that the dialog then dismisses itself. The result comes back through a
 * FragmentManager listener registered before the dialog is shown.
 */
package app.account.dialog

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountReleaseAttentionDialogTest {
    @Test
    fun guestLogoutWarnsAndSendsAcceptedUnderItsRequestCode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = activity.supportFragmentManager
        var result: Any? = null
        // The listener key must equal the key passed to newInstance; a result sent under any other
        // key would leave result null and fail the final check.
        manager.setFragmentResultListener("from_setting", activity) { _, bundle ->
            result = bundle.getSerializable(AccountReleaseAttentionDialog.RESULT_DATA)
        }
        val dialog = AccountReleaseAttentionDialog.newInstance(
            "from_setting", AccountReleaseAttentionDialog.ReleaseReason.GUEST_LOGOUT)
        dialog.show(manager, "release")
        // Committing the show transaction and then idling the main looper builds the dialog's view
        // before requireDialog is called.
        manager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = dialog.requireDialog()
        assertEquals(activity.getString(R.string.account_release_attention_message_logout),
            shown.findViewById<TextView>(R.id.dialog_account_release_attention_description)!!.text.toString())
        val accept = shown.findViewById<TextView>(R.id.dialog_account_release_attention_accept_button)!!
        assertEquals(View.VISIBLE, accept.visibility)
        accept.performClick()
        // Idling after the click runs any main-looper work the click queued, before the result and
        // isAdded are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AccountReleaseAttentionDialog.DialogResult.ACCEPTED, result)
        assertFalse(dialog.isAdded)
    }
}
