package velvevia

import android.os.Looper
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource

/** Public mylist: another user's mylist shows its items and title from the server. */
@RunWith(RobolectricTestRunner::class)
class VelveViaJobTest {
    private val server = StubServer.start(0).also { System.setProperty("melrotia.server", it.url()) }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun publicMylistItemsAreLoaded() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = MelrotiaApplication.instance
        val session = server.store.openSession(100L)
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }

        val viewModel = VelveViaViewModel.Factory(MylistEntry(60001L, null, null), app.playlistInLibraryRepository)
            .create(VelveViaViewModel::class.java)
        viewModel.reload()
        var waited = 0
        while (viewModel.items.value == null && waited++ < 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(setOf("sm1001", "sm1003", "sm1011", "sm3003", "sm5001"), viewModel.items.value!!.getOrThrow().map { it.item.watchId }.toSet())
        assertEquals("あさひPの作品集", viewModel.summaryData.value?.title)
    }
}
