/*
 * Loads the news feed through FeedLoader from the stub server, named by the melrotia.server
 * property, and checks the first two items. The client context comes from a proxy that dispatches
 * on the getter's name.
 */
package feed

import android.app.Application
import api.ClientContext
import app.config.ServerConfig
import app.locale2.LanguageTag
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedLoaderTest {
    @Test
    fun settingsNewsComesFromTheServiceFeedNewestFirst() {
        val server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        try {
            val items = FeedLoader(clientContext()).load()

            // The titles and article URL are those of the stub server's feed.
            assertEquals("Highlight medleys now play in the background", items[0].title)
            assertEquals("https://melrotia.example/info/2026/12/highlight-medley", items[0].articleUrl)
            assertEquals("Scheduled maintenance on December 20", items[1].title)
            // Only the order of the first two dates is checked: the first must be later, not any
            // fixed value.
            assertEquals(true, items[0].date.millis > items[1].date.millis)
        } finally {
            System.clearProperty("melrotia.server")
            server.stop()
        }
    }

    /**
     * Unlisted String getters answer "test"; other unlisted getters answer null.
     */
    private fun clientContext(): ClientContext =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientContext::class.java)) { _, method, _ ->
            when (method.name) {
                "getEnvironmentSetting" -> ServerConfig(RuntimeEnvironment.getApplication())
                "getFrontendId", "getVersionCode" -> 75
                "getTimeout" -> 10_000
                "getLanguageTag" -> LanguageTag.JA_JP
                else -> if (method.returnType == String::class.java) "test" else null
            }
        } as ClientContext
}
