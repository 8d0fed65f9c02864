package playhistory

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.playhistory.PlayHistoryService
import app.playhistory.PlaySource
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.player.PlayerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp
import timestamp.Timestamp

/** Play history: what the player recorded is listed, last played first, and the settings sheet's delete all empties it. */
@RunWith(RobolectricTestRunner::class)
class PlayHistoryScreenTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun playedVideosAreListedAndDeleteAllEmptiesTheList() {
        // Played a minute apart (the database keeps seconds).
        for ((minutesAgo, id) in listOf(2 to "sm1001", 1 to "sm1003")) runBlocking {
            PlayHistoryService().addPlayHistory(id, 0, false, PlaySource.Single(id), listOf(PlayerViewModel.VideoInfo(id, id, "", Uri.EMPTY, Uri.EMPTY)),
                Timestamp.fromMillis(System.currentTimeMillis() - minutesAgo * 60_000L))
        }
        val screen = app.push(PlayHistoryFragment.newInstance())
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.play_history_list)
        assertEquals(listOf("雨音ループ", "夜明けのメロディ"), app.await { app.texts(list).filter { it == "雨音ループ" || it == "夜明けのメロディ" }.takeIf { it.isNotEmpty() } })

        screen.requireView().requireViewById<androidx.appcompat.widget.Toolbar>(R.id.center_title_toolbar_container_toolbar).menu.performIdentifierAction(R.id.play_history_setting, 0)
        app.settle()
        val sheet = screen.parentFragmentManager.fragments.filterIsInstance<PlayHistoryConfigBottomSheet>().single()
        sheet.requireView().requireViewById<View>(R.id.history_config_delete_all).performClick()
        app.settle()
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        app.await { app.texts(list).takeIf { "No videos played yet" in it } }
        assertEquals(emptyList<Any>(), runBlocking { PlayHistoryService().getLatestPlayHistory(50) })
    }
}
