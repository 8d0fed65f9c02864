/*
 * Loads a user's uploads through UserMediaListViewModel against the stub server and checks the
 * items, the re-sort and the paging. Items arrive as a Result in LiveData. await polls until the
 * value is non-null, and getOrThrow turns a failed load into a test failure.
 */
package app.usermedia

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search2.addVideos
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class UserMediaListJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun aUsersUploadsLoadWithTheirProfileAndSortAgain() {
        val viewModel = UserMediaListViewModel(UserMediaListItem.createSummary(101L, null, null, null, null))
        viewModel.reload()
        val newestFirst = app.await { viewModel.items.value }.getOrThrow()
        assertTrue(newestFirst.isNotEmpty())
        assertEquals("あさひP", viewModel.summaryLiveData.value!!.userName)

        viewModel.changeItemsOrder(ItemsOrder.REGISTERED_AT_ASC)
        // Waits for a successful list that differs from the first, so the old list still held does
        // not end the wait.
        val oldestFirst = app.await { viewModel.items.value?.getOrNull()?.takeIf { it != newestFirst } }
        // Ascending by registration must be the exact reverse of the first load's order.
        assertEquals(newestFirst.map { it.videoId }.reversed(), oldestFirst.map { it.videoId })
    }

    @Test
    fun theUploadsPageOnToTheLast() {
        // 110 more videos are added for the stub, so the first page comes back full at 100.
        app.server.addVideos(110, "練習曲")
        val viewModel = UserMediaListViewModel(UserMediaListItem.createSummary(101L, null, null, null, null))
        viewModel.reload()
        assertEquals(100, app.await { viewModel.items.value }.getOrThrow().size)

        viewModel.loadNextPage()
        val all = app.await { viewModel.items.value?.getOrNull()?.takeIf { it.size > 100 } }
        // 115 distinct ids means the user has 115 uploads: the 110 added plus 5 more, all reached
        // through the second page.
        assertEquals(115, all.map { it.videoId }.distinct().size)
    }

    @Test
    fun aSecondNextPageCallWhileThePageLoadsAddsNoVideoTwice() {
        app.server.addVideos(110, "練習曲")
        val viewModel = UserMediaListViewModel(UserMediaListItem.createSummary(101L, null, null, null, null))
        viewModel.reload()
        app.await { viewModel.items.value }

        viewModel.loadNextPage()
        // A second call made before the page arrives must not append the same page again, so every
        // id must appear once.
        viewModel.loadNextPage()
        app.await { viewModel.items.value?.getOrNull()?.takeIf { it.size > 100 } }
        app.settle()
        val all = viewModel.items.value!!.getOrThrow()
        assertEquals(all.map { it.videoId }.distinct().size, all.size)
    }
}
