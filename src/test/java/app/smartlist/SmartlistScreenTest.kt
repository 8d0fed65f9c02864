/*
 * Opens a smartlist in the signed-in test app and reads the titles its list shows from the stub
 * server. Both tests build the same source: id 7, a tag search for ピアノ sorted by view count
 * ascending, titled ピアノの曲. Loading is asynchronous, so each check polls with app.await until the
 * two expected titles both appear. Any other text in the rows is ignored.
 */
package app.smartlist

import android.view.MotionEvent
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import search.SearchConfig
import testsupport.SignedInApp

/** Smartlist: the list is the server's search for its word, in its sort order, under its title. */
@RunWith(RobolectricTestRunner::class)
class SmartlistScreenTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun smartlistShowsTheSearchResultsInItsOrder() {
        val source = SmartlistSource(7, null, SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_ASC), "ピアノ", "ピアノの曲")
        val screen = app.push(SmartlistFragment.newInstance(SmartlistParams(source, SmartlistParams.AdditionalParams.MelririoAdditionalParams(null, null, null))))
        val view = screen.requireView()
        val list = view.requireViewById<RecyclerView>(R.id.playlist_list)
        // Only these two titles are kept, and the block returns null until both are shown, so
        // await keeps polling. Their order then reveals the sort.
        val titles = app.await { app.texts(list).filter { it == "作業用BGM 1時間" || it == "劇伴メドレー ピアノ" }.takeIf { it.size == 2 } }
        assertEquals(listOf("作業用BGM 1時間", "劇伴メドレー ピアノ"), titles)
        assertEquals("ピアノの曲", view.requireViewById<android.widget.TextView>(R.id.playlist_toolbar_title).text.toString())
    }

    @Test
    fun theSortSpinnerReloadsTheListInTheChosenOrder() {
        val source = SmartlistSource(7, null, SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_ASC), "ピアノ", "ピアノの曲")
        val view = app.push(SmartlistFragment.newInstance(SmartlistParams(source, SmartlistParams.AdditionalParams.MelririoAdditionalParams(null, null, null)))).requireView()
        val list = view.requireViewById<RecyclerView>(R.id.playlist_list)
        // This is a function rather than a value, so the same filter can be read again after the
        // sort changes.
        val titles = { app.texts(list).filter { it == "作業用BGM 1時間" || it == "劇伴メドレー ピアノ" }.takeIf { it.size == 2 } }
        app.await(titles)
        // A touch, then the choice, as the user picks from the spinner.
        val spinner = view.requireViewById<Spinner>(R.id.playlist_header_sort_spinner)
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The spinner position is the index of VIEW_COUNT_DESC in SearchSortTypes.getSortTypes(),
        // so the spinner must list those types in that order.
        spinner.setSelection(SearchSortTypes.getSortTypes().indexOf(SearchConfig.SortType.VIEW_COUNT_DESC))
        // The wait ends only when the two titles appear reversed; a list still in ascending order
        // keeps await polling.
        app.await { titles()?.takeIf { it == listOf("劇伴メドレー ピアノ", "作業用BGM 1時間") } }
    }
}
