/*
 * Opens the media item menu for home. A CampaignDialogHelper gets a host fragment and callbacks,
 * then shows the bottom sheet for an item known only by id and title. The test checks which rows
 * the sheet hides. It then checks that add-to-watch-later passes the id to the callback as a
 * VideoIdSource and closes the sheet.
 */
package app.campaign

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.download.MediaSource
import app.launcher.CampaignViewParam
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
class MediaItemMenuTest {
    @Test
    fun homeItemMenuShowsItsRowsAndAddsToWatchLater() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = activity.supportFragmentManager
        val host = Fragment()
        // commitNow attaches the headless host fragment at once, so it is already added when it is
        // passed to showDialog.
        manager.beginTransaction().add(host, "host").commitNow()
        var added: MediaSource? = null
        val menu = CampaignDialogHelper("media_item_menu_from_home", CampaignViewParam.HOME)
        // The callbacks are registered before the sheet is shown; only onAddWatchLater is expected
        // to fire in this test.
        menu.showDialog(host, onAddWatchLater = { added = it }, onAddPlaylist = {})
        menu.showSheet(manager, MediaListItemMenuBottomSheet.MediaMenuItem.HomeItemMenuByIdAndTitle("sm9", "Song"))
        manager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails the test if no sheet was added, or if more than one was.
        val sheet = manager.fragments.filterIsInstance<MediaListItemMenuBottomSheet>().single()
        val shown = sheet.requireDialog()
        fun row(id: Int) = shown.findViewById<TextView>(id)!!
        assertEquals("Song", row(R.id.bottom_sheet_playlist_detail_title).text.toString())
        // An item known only by id and title has no owner and is no playlist entry.
        assertEquals(View.GONE, row(R.id.bottom_sheet_playlist_detail_show_owner).visibility)
        assertEquals(View.GONE, row(R.id.bottom_sheet_playlist_detail_delete_item).visibility)
        // The muted-owner row is shown by no code of this menu.
        assertEquals(View.GONE, row(R.id.bottom_sheet_playlist_detail_show_muted_owner).visibility)
        row(R.id.bottom_sheet_playlist_detail_add_watch_later).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The cast fails the test if the callback received any other kind of MediaSource.
        assertEquals("sm9", (added as MediaSource.VideoIdSource).videoId)
        assertFalse(sheet.isAdded)
    }
}
