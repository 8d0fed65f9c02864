package velvevia

import android.graphics.Canvas
import android.view.View
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInApp

/** Mylist detail: opened by id as the home and deep link do, it shows the mylist's title and items, and its follow button follows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class VelveViaScreenTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun mylistShowsItsItemsAndFollows() {
        val view = app.push(VelveViaFragment.createById(60001L)).requireView()
        // Compose lays out the list it hosts when it draws, so each step draws the screen as a frame does.
        val texts = app.await { view.draw(Canvas()); app.texts(view).takeIf { "夜明けのメロディ" in it } }
        assertTrue(texts.containsAll(listOf("あさひPの作品集", "雨音ループ")))

        view.findViewById<View>(R.id.media_list_header_summary_first_follow_button)!!.performClick()
        app.await { (60001L in app.server.store.followingMylistsOf(100L)).takeIf { it } }
    }
}
