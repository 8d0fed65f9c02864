/*
 * Drives the play-history screen through SignedInApp. History rows are written straight through
 * PlayHistoryService with chosen play times, then PlayHistoryFragment is pushed and its
 * RecyclerView is read by text. Deletes go through the row's three-point menu sheet or the
 * toolbar's settings sheet, and each result is checked on screen and again in the database through
 * getLatestPlayHistory. The view model and the list adapter are also driven directly, for the
 * server's filtering and for the retry listener.
 */
package playhistory

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.campaign.MediaListItemMenuBottomSheet
import app.playhistory.PlayHistoryService
import app.playhistory.PlaySource
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.player.PlayerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp
import timestamp.Timestamp

/** Play history: what the player recorded is listed, last played first; delete one, the settings sheet's delete all and its ad choice. */
@RunWith(RobolectricTestRunner::class)
class PlayHistoryScreenTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun playedVideosAreListedAndDeleteAllEmptiesTheList() {
        val (screen, list) = playTwoAndOpen()
        // sm1003, played later, must come first; the filter drops every other text in the list,
        // such as section labels.
        assertEquals(listOf("雨音ループ", "夜明けのメロディ"), app.await { app.texts(list).filter { it == "雨音ループ" || it == "夜明けのメロディ" }.takeIf { it.isNotEmpty() } })

        openSheet(screen).requireView().requireViewById<View>(R.id.history_config_delete_all).performClick()
        // settle lets the confirm dialog open before tapDialog presses its positive button.
        app.settle()
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        app.await { app.texts(list).takeIf { "No videos played yet" in it } }
        // The database is emptied as well, not just the shown list.
        assertEquals(emptyList<Any>(), runBlocking { PlayHistoryService().getLatestPlayHistory(50) })
    }

    @Test
    fun deleteOneRemovesJustThatRow() {
        val (_, list) = playTwoAndOpen()
        // await retries because row throws until that title's row is bound.
        app.await { runCatching { app.row(list, "雨音ループ") }.getOrNull() }.requireViewById<View>(R.id.video_list_item_three_point).performClick()
        app.settle()
        app.main.supportFragmentManager.fragments.filterIsInstance<MediaListItemMenuBottomSheet>().single()
            .requireView().requireViewById<View>(R.id.bottom_sheet_delete_history).performClick()
        app.await { app.texts(list).takeIf { "雨音ループ" !in it && "夜明けのメロディ" in it } }
        // Only sm1001 is left in the database after the single delete.
        assertEquals(listOf("sm1001"), runBlocking { PlayHistoryService().getLatestPlayHistory(50) }.map { it.mediaId })
    }

    @Test
    fun theSheetsAdChoiceIsKept() {
        val (screen, _) = playTwoAndOpen()
        openSheet(screen).requireView().requireViewById<View>(R.id.history_config_hide_ad).performClick()
        app.settle()
        val reopened = openSheet(screen).requireView()
        // The reopened sheet reads the kept choice: the hide button is gone and the show button is
        // visible.
        assertFalse(reopened.requireViewById<View>(R.id.history_config_hide_ad).isShown)
        assertTrue(reopened.requireViewById<View>(R.id.history_config_show_ad).isShown)
    }

    @Test
    fun aVideoTheServerNoLongerHasLeavesTheOthersWithTheirOwnPlayTimes() {
        // sm9999 is played between the other two; the assertion expects the view model to drop it,
        // while the other two keep their own stored times, newest first.
        for ((minutesAgo, id) in listOf(3 to "sm1001", 2 to "sm9999", 1 to "sm1003")) runBlocking {
            PlayHistoryService().addPlayHistory(id, 0, false, PlaySource.Single(id), listOf(PlayerViewModel.VideoInfo(id, id, "", Uri.EMPTY, Uri.EMPTY)),
                Timestamp.fromMillis(System.currentTimeMillis() - minutesAgo * 60_000L))
        }
        // Play times are read back from the database, so the comparison uses the stored,
        // second-precision values.
        val played = runBlocking { PlayHistoryService().getLatestPlayHistory(50) }.associate { it.mediaId to it.playedAt.millis }
        val viewModel = PlayHistoryViewModel().apply { loadFirstPage() }
        val items = app.await { viewModel.items.value?.getOrNull() }
        assertEquals(listOf("sm1003", "sm1001").map { it to played[it] }, items.map { it.media.videoId to it.playedAt.millis })
    }

    @Test
    fun aBlankListenerAssignedAfterTheAdapterIsBuiltGetsTheRetry() {
        val screen = app.push(PlayHistoryFragment.newInstance())
        // The fragment's private adapter field is read by reflection so that a listener can be set
        // after the fragment has built the adapter.
        val adapter = PlayHistoryFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }.get(screen) as PlayHistoryListAdapter
        var retries = 0
        adapter.blankListener = object : BlankOrErrorAdapter.RetryListener { override fun onRetry() { retries++ } }
        // The error state brings up the retry button, and one click must reach the listener set
        // later, counting exactly one retry.
        adapter.showErrorMessage("error")
        app.settle()
        screen.requireView().requireViewById<View>(R.id.blank_or_error_retry_button).performClick()
        assertEquals(1, retries)
    }

    /** Plays two videos a minute apart (the database keeps seconds) and opens the screen. */
    private fun playTwoAndOpen(): Pair<PlayHistoryFragment, RecyclerView> {
        // Playing the two a minute apart keeps their stored times distinct, with sm1003 the more
        // recent.
        for ((minutesAgo, id) in listOf(2 to "sm1001", 1 to "sm1003")) runBlocking {
            PlayHistoryService().addPlayHistory(id, 0, false, PlaySource.Single(id), listOf(PlayerViewModel.VideoInfo(id, id, "", Uri.EMPTY, Uri.EMPTY)),
                Timestamp.fromMillis(System.currentTimeMillis() - minutesAgo * 60_000L))
        }
        val screen = app.push(PlayHistoryFragment.newInstance())
        return screen to screen.requireView().requireViewById(R.id.play_history_list)
    }

    /** Opens the settings sheet from the toolbar menu. */
    private fun openSheet(screen: PlayHistoryFragment): PlayHistoryConfigBottomSheet {
        // performIdentifierAction fires the menu item as a tap would; settle then lets the sheet's
        // fragment transaction run.
        screen.requireView().requireViewById<androidx.appcompat.widget.Toolbar>(R.id.center_title_toolbar_container_toolbar).menu.performIdentifierAction(R.id.play_history_setting, 0)
        app.settle()
        // single fails if the sheet did not open or opened more than once.
        return screen.parentFragmentManager.fragments.filterIsInstance<PlayHistoryConfigBottomSheet>().single()
    }
}
