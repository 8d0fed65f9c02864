/*
 * Drives UserTopViewModel against the stub server with user 100 signed in through the SignedInApp
 * rule. Following user 101 is checked in the server's store. Muting user 103 is checked both
 * through MuteService and through the rows of a pushed search result screen. An unknown id, 99999,
 * must lead to the message for a missing user. Each wait goes through app.await, which runs the
 * main looper until the lambda gives a non-null value.
 */
package usertop

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mute.MuteService
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.SearchConfig
import search.SearchConfig.SearchType
import search.SearchConfig.SortType
import search.result.ui.SearchResultFragment
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class UserTopJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun userTopShowsTheServersProfileAndFollowingAddsToTheFollowingList() {
        val viewModel = UserTopViewModel(101L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        // getOrThrow makes a failed load fail the test with its own exception.
        val info = app.await { viewModel.userInfoLive.value }.getOrThrow()
        assertEquals("あさひP", info.name)
        assertEquals(1, info.snsInfoList.size)
        assertTrue(app.await { viewModel.allMediasLive.value }.getOrThrow().items.isNotEmpty())
        // Waited on so that every load started by LoadType.ALL has finished before the follow.
        app.await { viewModel.publicMylistsLive.value }.getOrThrow()

        viewModel.followUser()
        // takeIf { it } gives null while isFollowing is false, so await keeps running until it
        // turns true.
        app.await { viewModel.userInfoLive.value?.getOrNull()?.isFollowing?.takeIf { it } }
        // The store is read directly, so the follow must have reached the server, not only the
        // view model.
        assertTrue(101L in app.server.store.followingUsersOf(100L))
    }

    @Test
    fun mutingHidesTheUsersVideosInSearchResultsUntilUnmuted() {
        val viewModel = UserTopViewModel(103L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        app.await { viewModel.userInfoLive.value }.getOrThrow()

        viewModel.muteUser()
        app.await { viewModel.userInfoLive.value?.getOrNull()?.isMuted?.takeIf { it } }
        val muteService = MuteService(MelrotiaApplication.instance.clientContext)
        assertTrue(runBlocking { muteService.isMutedUser(103L) })
        val muted = app.main.getString(R.string.video_item_owner_muted)
        // Results are newest first: the muted owner's video shows the muted label in place of its
        // title, while the second row keeps its title.
        assertEquals(listOf(muted, "電子の庭 踊ってみた"), searchTitles("電子の庭", muted))

        viewModel.unmuteUser()
        // Here takeIf { !it } returns false itself once unmuted, which is non-null and ends the
        // wait; while the user is still muted it gives null.
        app.await { viewModel.userInfoLive.value?.getOrNull()?.isMuted?.takeIf { !it } }
        assertFalse(runBlocking { muteService.getMutedUsers() }.items.any { it.id == "103" })
        assertEquals(listOf("電子の庭", "電子の庭 踊ってみた"), searchTitles("電子の庭", "電子の庭"))
    }

    @Test
    fun anUnknownUserShowsTheErrorState() {
        val viewModel = UserTopViewModel(99999L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        val error = app.await { viewModel.userInfoLive.value }.exceptionOrNull()!!
        assertEquals("This user does not exist.", UserTopErrorMessages().userDetailErrorMessage(app.main, error))
    }

    /** The titles of the search result rows for the keyword, newest first, once the first row shows [first]. */
    private fun searchTitles(keyword: String, first: String): List<String> {
        val screen = app.push(SearchResultFragment.newInstance(keyword, SearchConfig(SearchType.KEYWORD, SortType.REGISTERED_AT_DESC)))
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.search_result_list)
        return app.await {
            // Giving null until the first row shows the expected text makes await retry, so a list
            // still showing an earlier state cannot pass.
            views(list).map { it.requireViewById<TextView>(R.id.video_list_item_title).text.toString() }.takeIf { it.firstOrNull() == first }
        }
    }

    /**
     * Only children that have a title view are counted, so rows of other kinds are skipped.
     */
    private fun views(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.video_list_item_title) != null }
}
