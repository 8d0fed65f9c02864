/*
 * Checks that the home ad slot collapses fully with no ad and takes a height when it has one.
 */
package home.ads

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeAdViewHolderTest {
    @Test
    fun adSlotTakesNoSpaceWithoutAnAdAndTheAdHeightWithOne() {
        val holder = HomeAdViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()))

        // Hidden means both GONE and a layout height of 0, so no gap is left in the list.
        holder.updateAdVisibility(false)
        assertEquals(View.GONE, holder.adContainer.visibility)
        assertEquals(0, holder.adContainer.layoutParams.height)

        holder.updateAdVisibility(true)
        assertEquals(View.VISIBLE, holder.adContainer.visibility)
        // Any positive height passes; the exact ad height is not fixed here.
        assertTrue(holder.adContainer.layoutParams.height > 0)
    }
}
