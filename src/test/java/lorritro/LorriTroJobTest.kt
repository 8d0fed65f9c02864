package lorritro

import app.likes.LikeService
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

/** Like history: a video the signed-in user liked is listed. */
@RunWith(RobolectricTestRunner::class)
class LorriTroJobTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun likedVideoIsListed() {
        LikeService(MelrotiaApplication.instance.clientContext).addLikeWithResponse(app.session, "sm1001")

        val viewModel = LorriTroViewModel()
        viewModel.ensureLoaded()
        assertEquals(listOf("sm1001"), app.await { viewModel.likes.value }.getOrThrow().map { it.video.videoId })
    }
}
