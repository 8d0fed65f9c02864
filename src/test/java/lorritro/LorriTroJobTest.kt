/*
 * Loads sm1001 into PlayerViewModel and fetches its detail, then opens the like history, waits for
 * the video's row and deletes it through its item menu sheet. Each step waits because the list and
 * the server calls finish asynchronously.
 */
package lorritro

import android.support.v4.media.MediaMetadataCompat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.campaign.MediaListItemMenuBottomSheet
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

/** Like history: a video liked as the player's like button does is listed, and removing it there removes it on the server and brings back the blank text. */
@RunWith(RobolectricTestRunner::class)
class LorriTroJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun aVideoLikedInThePlayerIsListedAndRemovedThere() {
        val player = PlayerViewModel()
        player.setMediaMetadata(null, MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "sm1001")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 60_000).build(), emptyList())
        // fetchVideoDetail needs the current video, so the test first waits for setMediaMetadata
        // to publish it.
        app.await { player.currentVideo.value }
        player.fetchVideoDetail()
        // getOrThrow turns a failed owner-playlist fetch into a test failure here, instead of a
        // missing row later.
        app.await { player.ownerPlaylist.value }.getOrThrow()

        val screen = app.push(LorriTroFragment.create())
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.like_history_list)
        // row throws until the title is bound; runCatching turns that into null so await keeps
        // polling.
        val row = app.await { runCatching { app.row(list, "夜明けのメロディ") }.getOrNull() }
        row.requireViewById<View>(R.id.video_list_item_three_point).performClick()
        app.settle()
        // single fails if the menu opened no sheet or more than one.
        val sheet = app.main.supportFragmentManager.fragments.filterIsInstance<MediaListItemMenuBottomSheet>().single()
        sheet.requireView().requireViewById<View>(R.id.bottom_sheet_delete_like).performClick()
        app.await { app.texts(list).takeIf { "夜明けのメロディ" !in it && app.main.getString(R.string.like_history_blank) in it } }
        assertEquals(emptyList<Any>(), app.server.store.likesOf(100L))
    }
}
