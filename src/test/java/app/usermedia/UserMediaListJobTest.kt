package app.usermedia

import android.os.Looper
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource

@RunWith(RobolectricTestRunner::class)
class UserMediaListJobTest {
    private lateinit var server: StubServer

    @Before
    fun signIn() {
        shadowOf(Looper.getMainLooper()).idle()
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val session = server.store.openSession(100L)
        val app = MelrotiaApplication.instance
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }
    }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun aUsersUploadsLoadWithTheirProfileAndSortAgain() {
        val viewModel = UserMediaListViewModel(UserMediaListItem.createSummary(101L, null, null, null, null))
        viewModel.reload()
        val newestFirst = await { viewModel.items.value }.getOrThrow()
        assertTrue(newestFirst.isNotEmpty())
        assertEquals("あさひP", viewModel.summaryLiveData.value!!.userName)

        viewModel.changeItemsOrder(ItemsOrder.REGISTERED_AT_ASC)
        val oldestFirst = await { viewModel.items.value?.getOrNull()?.takeIf { it != newestFirst } }
        assertEquals(newestFirst.map { it.videoId }.reversed(), oldestFirst.map { it.videoId })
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
