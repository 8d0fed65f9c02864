/*
 * Opens the search tab from the main screen and waits for the stub server to record a display log
 * at /v2/display_log whose content has recommend_frame search_top_hot_tag. That log's
 * display_contents list must not be empty. WorkManager is initialized before each test.
 */
package app.log

import android.view.View
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

@RunWith(RobolectricTestRunner::class)
class DisplayLogJobTest {
    @get:Rule
    val app = SignedInApp()

    @Before
    fun workManager() = initializeWorkManager()

    /** The search tab's recommended tags, once shown, are logged through DisplayLogSender to the server. */
    @Test
    fun theSearchTabLogsTheRecommendedTagsItShows() {
        app.main.findViewById<View>(R.id.bottom_navigation_search)!!.performClick()
        val shown = app.await {
            // A failed read of the log list counts as no logs for that try, and the wait goes on.
            runCatching { app.server.store.logs.toList() }.getOrDefault(emptyList()).filter { it["path"] == "/v2/display_log" }
                .map { it["content"] as Map<*, *> }.firstOrNull { it["recommend_frame"] == "search_top_hot_tag" }
        }
        assertEquals(false, (shown["display_contents"] as List<*>).isEmpty())
    }
}
