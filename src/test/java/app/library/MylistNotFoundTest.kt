/*
 * Pushes the mylist detail screen for id 69999, a mylist the stub server lacks, and waits until
 * the not-found error text shows. The view is drawn on each try so its content lays out.
 */
package app.library

import android.graphics.Canvas
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInApp

/** A mylist the server lacks shows the not-found message in the detail's list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MylistNotFoundTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun missingMylistShowsNotFound() {
        val view = app.push(VelveViaFragment.createById(69999L)).requireView()
        val text = app.main.getString(R.string.error_mylist_detail_fetch_public_mylist_not_found)
        app.await { view.draw(Canvas()); app.texts(view).takeIf { text in it } }
    }
}
