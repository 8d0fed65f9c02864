package deeplink

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import app.library.LibraryFragment
import app.setting.cache.CacheSettingFragment
import app.ui.account.AccountSettingFragment
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.home.HomeFragment
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.premium.AlvaFenActivity
import jp.solveren.melrotia.ui.search.SearchTopFragment
import jp.solveren.melrotia.ui.user.UserTopFragment
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import lorritro.LorriTroFragment
import melririo.MelririoTopFragment
import org.junit.Assert.assertTrue
import jp.solveren.melrotia.initializeWorkManager
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playhistory.PlayHistoryFragment
import ranking2.RankingFragment
import search.result.ui.SearchResultFragment
import testsupport.SignedInApp

/** Each kind of link the parser knows, opened as the system does: MainActivity takes it, the main screen opens its target. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkJobTest {
    @get:Rule val app = SignedInApp()

    @Before
    fun workManager() = initializeWorkManager()

    /** The handled link holds back Home's start-up sheets until the main screen closes: forget it for the next test. */
    @After
    fun forgetHandledLink() {
        PendingTransitionRequestHandler.handled = false
    }

    /** Names of the activities started since the last call. */
    private fun started() = generateSequence { shadowOf(app.main).nextStartedActivity }.map { it.component?.className }.toList()

    /** Sends the link to MainActivity, which brings the main screen back; returns the main screen's top screen. */
    private fun open(link: String): Fragment? {
        val main = app.main
        started()
        val start = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val next = app.await { generateSequence { shadowOf(start).nextStartedActivity }.firstOrNull { it.component?.className == MainContentActivity::class.java.name } }
        getInstrumentation().callActivityOnNewIntent(main, next)
        app.settle()
        return main.supportFragmentManager.findFragmentById(main.containerId)
    }

    private fun player(): Fragment? = app.main.supportFragmentManager.findFragmentById(app.main.playerContainerId)

    @Test
    fun eachKindOpensItsScreen() {
        open("melrotia://play?vid=sm9")
        assertTrue(app.await { player() as? PlayerFragment }.isAdded)
        assertTrue(open("melrotia://user?uid=101") is UserTopFragment)
        assertTrue(open("melrotia://mylist/60001") is VelveViaFragment)
        assertTrue(open("melrotia://searchResult?name=piano") is SearchResultFragment)
        assertTrue(open("melrotia://ranking?itemId=7") is RankingFragment)
        assertTrue(open("melrotia://library") is LibraryFragment)
        assertTrue(open("https://melrotia.example/app/deeplink/home") is HomeFragment)
        assertTrue(open("melrotia://history") is PlayHistoryFragment)
        assertTrue(open("melrotia://searchTop") is SearchTopFragment)
        assertTrue(open("melrotia://setting/cache") is CacheSettingFragment)
        assertTrue(open("melrotia://accountSetting") is AccountSettingFragment)
        assertTrue(open("melrotia://lorriTro") is LorriTroFragment)
        assertTrue(open("melrotia://melririo") is MelririoTopFragment)
        open("melrotia://premiumLanding")
        assertTrue(AlvaFenActivity::class.java.name in started())
        // A search playlist goes through the sabi medley check before the player opens.
        app.main.supportFragmentManager.beginTransaction().remove(player()!!).commitNow()
        open("melrotia://searchResultPlaylist?name=piano&playmode=sabimedley")
        assertTrue(app.await { player() as? PlayerFragment }.isAdded)
    }
}
