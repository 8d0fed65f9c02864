/*
 * Loads mylists through VelveViaViewModel as user 100 against the stub server. The second test
 * builds a public mylist of 120 entries in the store, then checks that reload gives exactly 100
 * items and that loadNextPage adds the rest.
 */
package velvevia

import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

/** Public mylist: another user's mylist shows its items and title from the server. */
@RunWith(RobolectricTestRunner::class)
class VelveViaJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun publicMylistItemsAreLoaded() {
        val viewModel = VelveViaViewModel.Factory(MylistEntry(60001L, null, null), MelrotiaApplication.instance.playlistInLibraryRepository)
            .create(VelveViaViewModel::class.java)
        viewModel.reload()
        // Compared as sets, so neither order nor duplicates are checked.
        assertEquals(setOf("sm1001", "sm1003", "sm1011", "sm3003", "sm5001"), app.await { viewModel.items.value }.getOrThrow().map { it.item.watchId }.toSet())
        assertEquals("あさひPの作品集", viewModel.summaryData.value?.title)
    }

    @Test
    fun theNextPageOfAPublicMylistListsItsSecondHundred() {
        val store = app.server.store
        // 120 entries of another user's public mylist (the stub data's videos, repeated).
        val videos = store.data.videos.keys.toList()
        // videos[it % videos.size] cycles through the stub videos; with 10 videos, entry 37 gets
        // videos[7], so one video can fill several entries.
        val mylist = store.newMylist(101L).apply { name = "百二十曲"; isPublic = true; repeat(120) { items += store.newItem(videos[it % videos.size], "") } }
        val viewModel = VelveViaViewModel.Factory(MylistEntry(mylist.id, null, null), MelrotiaApplication.instance.playlistInLibraryRepository)
            .create(VelveViaViewModel::class.java)
        viewModel.reload()
        // The first page must reach exactly 100 items before the next page is asked for.
        app.await { viewModel.items.value?.getOrThrow()?.takeIf { it.size == 100 } }
        viewModel.loadNextPage()
        val items = app.await { viewModel.items.value?.getOrThrow()?.takeIf { it.size > 100 } }
        // Item ids are compared, not video ids, so entries that repeat a video still count
        // separately and every entry of the mylist must be loaded.
        assertEquals(mylist.items.map { it.itemId }.toSet(), items.map { it.item.id }.toSet())
    }
}
