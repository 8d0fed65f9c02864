/*
 * Opens SearchConfigSheet with a tag search sorted by view count descending and checks that the
 * matching radio buttons start checked. It then picks keyword search with duration ascending and
 * taps apply. The listener set before show() keeps the SearchConfig handed back, and the last
 * assertion compares it by equality with the new choice.
 */
package ui.searchconfig

import android.app.Application
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import search.SearchConfig
import search.SearchConfig.SearchType
import search.SearchConfig.SortType

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchConfigSheetTest {
    @Test
    fun showsTheGivenConfigAndAppliesTheChosenOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The bottom-sheet theme is put on the activity before the sheet is shown, so the sheet is
        // created under it.
        activity.setTheme(R.style.Theme_MelroTia_BottomSheetDialog)
        var applied: SearchConfig? = null
        val sheet = SearchConfigSheet.newInstance(SearchConfig(SearchType.TAG, SortType.VIEW_COUNT_DESC))
        sheet.setListener(object : SearchConfigSheet.SearchConfigListener {
            override fun onSearchConfigApplied(searchConfig: SearchConfig) {
                applied = searchConfig
            }
        })
        sheet.show(activity.supportFragmentManager, "config")
        // Running the pending transaction makes requireView() work on the next line; without it
        // the sheet's view does not exist yet.
        activity.supportFragmentManager.executePendingTransactions()
        val view = sheet.requireView()

        assertTrue(view.requireViewById<RadioButton>(R.id.bottom_sheet_search_config_target_type_tag_radio_button).isChecked)
        assertTrue(view.requireViewById<RadioButton>(R.id.bottom_sheet_search_config_sort_type_view_count_desc_radio_button).isChecked)

        // The target type is chosen by clicking the touch view of the keyword option, while the
        // sort type is chosen by clicking its radio button itself.
        view.requireViewById<View>(R.id.bottom_sheet_search_config_target_type_radio_touch_keyword_view).performClick()
        view.requireViewById<RadioButton>(R.id.bottom_sheet_search_config_sort_type_duration_asc_radio_button).performClick()
        view.requireViewById<View>(R.id.bottom_sheet_search_config_apply_button).performClick()

        // If apply never reached the listener, applied stays null and this fails.
        assertEquals(SearchConfig(SearchType.KEYWORD, SortType.DURATION_ASC), applied)
    }
}
