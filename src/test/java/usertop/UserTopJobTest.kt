package usertop

import android.os.Looper
import app.mute.MuteService
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource

@RunWith(RobolectricTestRunner::class)
class UserTopJobTest {
    private lateinit var server: StubServer

    @Before
    fun signIn() {
        shadowOf(Looper.getMainLooper()).idle()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        // The test user's session and the profile the app reads for it (user/UserRemoteDataSource).
        val session = server.store.openSession(100L)
        val app = MelrotiaApplication.instance
        val profile = UserRemoteDataSource(app.clientContext).fetchUser(session)
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(profile, TimePointUtils.now())
        }
    }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun userTopShowsTheServersProfileAndFollowingAddsToTheFollowingList() {
        val viewModel = UserTopViewModel(101L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        val info = await { viewModel.userInfoLive.value }.getOrThrow()
        assertEquals("あさひP", info.name)
        assertEquals(1, info.snsInfoList.size)
        assertTrue(await { viewModel.allMediasLive.value }.getOrThrow().items.isNotEmpty())
        await { viewModel.publicMylistsLive.value }.getOrThrow()

        viewModel.followUser()
        await { viewModel.userInfoLive.value?.getOrNull()?.isFollowing?.takeIf { it } }
        assertTrue(101L in server.store.followingUsersOf(100L))
    }

    @Test
    fun mutingHidesTheUserUntilUnmuted() {
        val viewModel = UserTopViewModel(103L)
        viewModel.load(UserTopViewModel.LoadType.ALL)
        await { viewModel.userInfoLive.value }.getOrThrow()

        viewModel.muteUser()
        await { viewModel.userInfoLive.value?.getOrNull()?.isMuted?.takeIf { it } }
        val muteService = MuteService(MelrotiaApplication.instance.clientContext)
        assertTrue(runBlocking { muteService.isMutedUser(103L) })

        viewModel.unmuteUser()
        await { viewModel.userInfoLive.value?.getOrNull()?.isMuted?.takeIf { !it } }
        assertFalse(runBlocking { muteService.getMutedUsers() }.items.any { it.id == "103" })
    }

    private fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }
}
