/*
 * Shows MediaDetailMenuBottomSheetDialog over a bare FragmentActivity and checks that its copy row
 * both labels and returns the media id. The result comes back through a fragment-result listener
 * registered under the same request key the sheet was built with, and the sheet removes itself
 * after the click.
 */
package jp.solveren.melrotia.ui.player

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

@RunWith(RobolectricTestRunner::class)
class MediaDetailMenuBottomSheetDialogTest {
    @Test
    fun copyRowShowsTheIdAndSendsItToTheRequester() {
        // Idles the main looper again and again until one pass finishes without throwing, before
        // the activity is built.
        while (runCatching { shadowOf(Looper.getMainLooper()).idle() }.isFailure) Unit
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: MediaDetailMenuBottomSheetDialog.Result? = null
        activity.supportFragmentManager.setFragmentResultListener("media_menu", activity) { _, bundle ->
            result = bundle.getParcelable("result_data", MediaDetailMenuBottomSheetDialog.Result::class.java)
        }
        val sheet = MediaDetailMenuBottomSheetDialog.newInstance(
            "media_menu", MediaDetailMenuBottomSheetDialog.RequestData("sm9", "Owner A"))
        sheet.show(activity.supportFragmentManager, "menu")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = sheet.requireDialog()
        assertEquals("Owner A", dialog.findViewById<TextView>(R.id.owner_name_text)!!.text.toString())
        val copy = dialog.findViewById<TextView>(R.id.copy_media_id_text)!!
        assertEquals("Copy ID sm9", copy.text.toString())
        copy.performClick()
        // Fragment results and the dismissal are delivered on the main looper, so the assertions
        // below depend on this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MediaDetailMenuBottomSheetDialog.Result.CopyMediaId("sm9"), result)
        assertFalse(sheet.isAdded)
    }
}
