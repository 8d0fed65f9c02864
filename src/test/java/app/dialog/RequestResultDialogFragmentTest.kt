/*
 * Tests two dialog pieces. RequestResultDialogFragment, shown for an event info, records the
 * info's id as shown in EventInfoStore. Its button returns a RequestResult carrying the info's
 * link and closes the dialog. DialogManager.show2 closes the second of two earlier dialogs when a
 * third is shown.
 */
package app.dialog

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import eventinfo.EventInfo
import eventinfo.EventInfoStore
import eventinfo.EventInfoType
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
class RequestResultDialogFragmentTest {
    @Test
    fun eventInfoIsMarkedShownAndItsButtonReturnsTheLink() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = activity.supportFragmentManager
        var result: Any? = null
        // The key matches the one passed to newInstance, and "result_data" is the bundle key the
        // result is read from.
        manager.setFragmentResultListener("event_info", activity) { _, bundle -> result = bundle.getSerializable("result_data") }
        val info = EventInfo(EventInfoType.SEARCH_RESULT, 12, "Summer event", "http://127.0.0.1/e.png",
            "Play the event songs", "Open", "http://127.0.0.1/event")
        val dialog = RequestResultDialogFragment.newInstance("event_info", info)
        dialog.show(manager, "event")
        manager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()

        // The store is read before any tap, so displaying the dialog alone must have recorded id
        // 12 for SEARCH_RESULT.
        assertEquals(12, EventInfoStore(activity).getShownId(EventInfoType.SEARCH_RESULT))
        val shown = dialog.requireDialog()
        assertEquals("Summer event", shown.findViewById<TextView>(R.id.dialog_common_info_title)!!.text.toString())
        shown.findViewById<TextView>(R.id.dialog_common_info_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // assertEquals compares a newly built RequestResult with the received one, so this passes
        // only if RequestResult has value equality on the link.
        assertEquals(RequestResultDialogFragment.RequestResult("http://127.0.0.1/event"), result)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aDialogShownAfterTwoOthersClosesTheOneStillOpen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val (first, second, third) = List(3) { Dialog(activity) }
        val dialogs = DialogManager()
        dialogs.show2(first)
        dialogs.show2(second)
        // The idle between the second and third show2 call lets main-looper work from the first
        // two calls finish before the third arrives.
        shadowOf(Looper.getMainLooper()).idle()
        dialogs.show2(third)
        // Only the second dialog's state is asserted; the first and third are not checked.
        assertFalse(second.isShowing)
    }
}
