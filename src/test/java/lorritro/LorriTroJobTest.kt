package lorritro

import android.os.Looper
import app.likes.LikeService
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import user.UserRemoteDataSource

/** Like history: a video the signed-in user liked is listed. */
@RunWith(RobolectricTestRunner::class)
class LorriTroJobTest {
    private val server = StubServer.start(0).also { System.setProperty("melrotia.server", it.url()) }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun likedVideoIsListed() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = MelrotiaApplication.instance
        val session = server.store.openSession(100L)
        LoginUserPreferences(app).apply {
            setUserSession(session)
            setUserInfo(UserRemoteDataSource(app.clientContext).fetchUser(session), TimePointUtils.now())
        }
        LikeService(app.clientContext).addLikeWithResponse(NicoSession(100L, session, "api", false), "sm1001")

        val viewModel = LorriTroViewModel()
        viewModel.ensureLoaded()
        var waited = 0
        while (viewModel.likes.value == null && waited++ < 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("sm1001"), viewModel.likes.value!!.getOrThrow().map { it.video.videoId })
    }
}
