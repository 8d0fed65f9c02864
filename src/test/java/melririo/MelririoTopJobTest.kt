/*
 * Runs MelririoTopViewModel.load against a StubServer named by the melrotia.server property and
 * polls for its result. It then checks the title, the link, the two smartlist sources, and that
 * the model marks itself loaded.
 */
package melririo

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Official-channel top: the view model loads the app's settings and smartlists from the server once. */
@RunWith(RobolectricTestRunner::class)
class MelririoTopJobTest {
    private val server = StubServer.start(0).also { System.setProperty("melrotia.server", it.url()) }

    @After
    fun stop() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun topContentIsLoaded() {
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = MelririoTopViewModel()
        viewModel.load()
        var waited = 0
        // Runs at most 1000 passes of idling plus a 10 ms sleep. If the result is still null after
        // that, the !! below fails the test, and getOrThrow rethrows a failed load.
        while (viewModel.result.value == null && waited++ < 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val content = viewModel.result.value!!.getOrThrow()
        assertEquals("公式アプリ", content.melririoAppTitle)
        assertEquals("https://melrotia.example/app", content.melririoAppLinkUrl)
        assertEquals(2, content.smartlistSources.size)
        assertEquals(true, viewModel.loaded)
    }
}
