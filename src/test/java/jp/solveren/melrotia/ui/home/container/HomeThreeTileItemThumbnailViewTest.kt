/*
 * Checks that HomeThreeTileItemThumbnailView picks its layout from how many image URLs
 * setImageUrls gets. It calls setImageUrls three times on the same view, so each call must undo
 * the layout left by the one before. Two URLs show the two-tile container, five keep the
 * three-tile one, and an empty list falls back to the single item.
 */
package jp.solveren.melrotia.ui.home.container

import android.app.Application
import android.view.View
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeThreeTileItemThumbnailViewTest {
    private val view = HomeThreeTileItemThumbnailView(RuntimeEnvironment.getApplication(), null)

    /**
     * Reads the child's own visibility flag, not whether its parents show it; the !! fails the
     * test when the layout has no view with that id.
     */
    private fun shown(id: Int) = view.findViewById<View>(id)!!.visibility

    @Test
    fun layoutFollowsTheNumberOfImages() {
        view.setImageUrls(listOf("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"))
        assertEquals(View.VISIBLE, shown(R.id.home_three_tile_item_thumbnail_container_for_2))
        assertEquals(View.GONE, shown(R.id.home_three_tile_item_thumbnail_container_for_3))
        assertEquals(View.GONE, shown(R.id.home_three_tile_thumnail_item_1))

        // More than three keeps the three-tile layout, and its skeletons go away.
        view.setImageUrls(List(5) { "http://127.0.0.1/$it.png" })
        assertEquals(View.VISIBLE, shown(R.id.home_three_tile_item_thumbnail_container_for_3))
        assertEquals(View.GONE, shown(R.id.home_three_tile_thumbnail_item_1_for_3_skeleton))

        view.setImageUrls(emptyList())
        assertEquals(View.VISIBLE, shown(R.id.home_three_tile_thumnail_item_1))
        assertEquals(View.GONE, shown(R.id.home_three_tile_item_thumbnail_container_for_3))
    }
}
