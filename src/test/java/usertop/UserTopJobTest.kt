package usertop

import app.mute.MuteService
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class UserTopJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun userTopShowsTheServersProfileAndFollowingAddsToTheFollowingList() {
        val viewModel = UserTopViewModel(101L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        val info = app.await { viewModel.userInfoLive.value }.getOrThrow()
        assertEquals("あさひP", info.name)
        assertEquals(1, info.snsInfoList.size)
        assertTrue(app.await { viewModel.allMediasLive.value }.getOrThrow().items.isNotEmpty())
        app.await { viewModel.publicMylistsLive.value }.getOrThrow()

        viewModel.followUser()
        app.await { viewModel.userInfoLive.value?.getOrNull()?.isFollowing?.takeIf { it } }
        assertTrue(101L in app.server.store.followingUsersOf(100L))
    }

    @Test
    fun mutingHidesTheUserUntilUnmuted() {
        val viewModel = UserTopViewModel(103L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        app.await { viewModel.userInfoLive.value }.getOrThrow()

        viewModel.muteUser()
        app.await { viewModel.userInfoLive.value?.getOrNull()?.isMuted?.takeIf { it } }
        val muteService = MuteService(MelrotiaApplication.instance.clientContext)
        assertTrue(runBlocking { muteService.isMutedUser(103L) })

        viewModel.unmuteUser()
        app.await { viewModel.userInfoLive.value?.getOrNull()?.isMuted?.takeIf { !it } }
        assertFalse(runBlocking { muteService.getMutedUsers() }.items.any { it.id == "103" })
    }
}
