/*
 * Fetches the watch answer for sm1001 and places it in the PlaybackQueue singleton before the
 * sheet is created. It then shows MediaDetailBottomSheet, checks its title, description and tags,
 * and taps the first tag to reach SearchResultFragment.
 */
package player

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.highlight2.ActionTrackId
import app.highlight2.PlaybackQueue
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.player.MediaDetailBottomSheet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.result.ui.SearchResultFragment
import testsupport.SignedInApp

/** The media detail sheet of the playing video: title, description and tags from the watch answer; a tag opens its search. */
@RunWith(RobolectricTestRunner::class)
class MediaDetailJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun startWorkManager() = initializeWorkManager()

    @Test
    fun detailShowsTheWatchAnswerAndATagOpensItsSearch() {
        val activity = app.main
        // The engine keeps the watch answer of the playing video where the sheet reads it (MelrotiaPlayerDelegate.onWatchLoaded).
        PlaybackQueue.getInstance().playbackSource = runBlocking {
            VideoWatchService(MelrotiaApplication.instance.clientContext)
                .getVideoWatch("sm1001", ActionTrackId.create().actionTrackId, prevIntegratedLoudness = null, isValidationEnabled = false)
        }
        val sheet = MediaDetailBottomSheet()
        sheet.show(activity.supportFragmentManager, null)

        // Waits for the adapter to hold all 3 tags and for at least one tag view to be laid out,
        // since the click below takes child 0.
        val dialog = app.await { sheet.dialog?.takeIf { it.findViewById<RecyclerView>(R.id.media_detail_tags)?.run { adapter?.itemCount == 3 && childCount > 0 } == true } }
        assertEquals("夜明けのメロディ", dialog.findViewById<TextView>(R.id.media_detail_toolbar_title)!!.text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.media_detail_description)!!.text.startsWith("夜明けをテーマ"))

        dialog.findViewById<RecyclerView>(R.id.media_detail_tags)!!.getChildAt(0).performClick()
        // The search screen is looked for among the activity's fragments, not inside the sheet.
        app.await { activity.supportFragmentManager.fragments.firstOrNull { it is SearchResultFragment } }
    }
}
