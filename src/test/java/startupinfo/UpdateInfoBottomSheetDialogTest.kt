/*
 * Shows the update-info bottom sheet in a bare FragmentActivity and checks that it renders the
 * title and description of the UpdateInfo it was given, stores that info's version 7 as shown in
 * UpdateInfoStore, and goes away when its skip view is tapped.
 */
package startupinfo

import android.app.Application
import android.os.Looper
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
import updateinfo.UpdateInfo
import updateinfo.UpdateInfoStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateInfoBottomSheetDialogTest {
    @Test
    fun updateSheetShowsItsInfoRecordsItAndSkipCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val info = UpdateInfo(7, "New in 3.2", "http://127.0.0.1/none.png", "Queue editing", "http://127.0.0.1/news")
        val sheet = UpdateInfoBottomSheetDialog.newInstance(info)
        sheet.show(activity.supportFragmentManager, "update")
        // show() only schedules the fragment transaction; running it and idling the main looper
        // creates the dialog and fills its views before they are read.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = sheet.requireDialog()
        assertEquals("New in 3.2", shown.findViewById<TextView>(R.id.common_info_title)!!.text.toString())
        assertEquals("Queue editing", shown.findViewById<TextView>(R.id.common_info_description)!!.text.toString())
        // A new UpdateInfoStore on the same context reads 7 only if showing the sheet saved it.
        assertEquals(7, UpdateInfoStore(activity).getShowedVersion())
        shown.findViewById<TextView>(R.id.common_info_skip)!!.performClick()
        // The looper has to run again after the click before isAdded reads false.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)
    }
}
