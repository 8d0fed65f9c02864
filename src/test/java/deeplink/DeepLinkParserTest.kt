/*
 * Feeds link strings to a new DeepLinkParser and compares the targets it returns, for both
 * custom-scheme and https links. A link counts as refused when parse throws. fails wraps the call
 * in runCatching, so any exception passes, whatever its kind.
 */
package deeplink

import android.app.Application
import android.net.Uri
import app.highlight2.PlaySource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkParserTest {
    private fun parse(link: String) = DeepLinkParser().parse(Uri.parse(link))

    private fun fails(link: String) = runCatching { parse(link) }.isFailure

    @Test
    fun eachKindOfLinkGivesItsTarget() {
        assertEquals(DeepLinkTarget.User(42), parse("melrotia://user?uid=42"))
        assertEquals(DeepLinkTarget.MylistDetail(7), parse("https://melrotia.example/app/deeplink/mylistDetail?mylistId=7"))
        assertEquals(DeepLinkTarget.Home, parse("https://melrotia.example/app/deeplink/home"))
        // A force-app-link watch path with one id gives a single-item play source.
        val single = (parse("https://melrotia.example/force-app-link/watch/sm9") as DeepLinkTarget.Play).playSource
        assertEquals(PlaySource.SetListSource.Single("sm9"), single.setListSource)
        // current is 1-based in the link and 0-based in the play source.
        val list = (parse("melrotia://playlist?vid=a,b,c&current=2&title=T") as DeepLinkTarget.Play).playSource
        val ids = list.setListSource as PlaySource.SetListSource.MediaIdList
        assertEquals(listOf("a", "b", "c"), ids.mediaIds)
        // With ids a,b,c and current=2, index 1 gives b.
        assertEquals("b", ids.startMediaId)
    }

    @Test
    fun anHttpSearchLinkKeepsAnEncodedAmpersandInItsWord() {
        // %26 decodes to & inside the word, so it is not read as the start of a second parameter.
        val target = parse("https://melrotia.example/app/deeplink/searchResult?name=rock%26roll") as DeepLinkTarget.SearchResult
        assertEquals("rock&roll", target.word)
    }

    @Test
    fun malformedOrUnknownLinksAreRefused() {
        assertTrue(fails("melrotia://user?uid=abc"))
        // Extra path segments, a watch link with no id, an unknown host and an unknown scheme must
        // each throw, like a non-numeric uid.
        assertTrue(fails("melrotia://play/a/b"))
        assertTrue(fails("https://melrotia.example/force-app-link/watch"))
        assertTrue(fails("melrotia://nowhere"))
        assertTrue(fails("ftp://play?vid=sm9"))
    }
}
