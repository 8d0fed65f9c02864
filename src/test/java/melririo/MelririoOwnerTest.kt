/*
 * Routes to the official channel's owner page through OwnerRouter. The test passes once the top's
 * unit list is shown with exactly two children, the cards of its two smartlists.
 */
package melririo

import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.OwnerRouter
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.PlaybackOwner
import testsupport.SignedInApp

/** The official channel as an owner opens the channel top with its smartlist cards. */
@RunWith(RobolectricTestRunner::class)
class MelririoOwnerTest {
    @get:Rule val app = SignedInApp()

    /**
     * WorkManager is set up before each test, ahead of anything the owner page starts.
     */
    @Before
    fun workManager() = initializeWorkManager()

    @Test
    fun officialChannelOpensTheTopWithItsCards() {
        OwnerRouter.navigateToOwner(app.main, PlaybackOwner.Channel("ch2646600"))
        app.await { app.main.findViewById<RecyclerView>(R.id.melririo_top_units)?.takeIf { it.isShown && it.childCount == 2 } }
    }
}
