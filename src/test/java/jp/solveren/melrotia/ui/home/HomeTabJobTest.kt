/*
 * Drives the main screen's Home tab through the SignedInApp rule and its stub server. Rows are
 * found by the class of their view holder and items by their exact shown text. They are tapped or
 * long-tapped, and the tests check which fragment ends up in the main or player container. Play
 * history entries are added through PlayHistoryService before the Home list is read. Network state
 * is switched by giving the active network capabilities with or without internet. Further tests
 * cover the history's threading, header layout, item menus, offline retry, the first-launch
 * walkthrough and track info serialization.
 */
package jp.solveren.melrotia.ui.home

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.MainTab
import app.home.content.HomePlayHistoryContent
import app.home.container.HomeContainerViewHolder as UserRow
import app.home.feed.ContainerViewHolder as HistoryRow
import app.home3.HomeVideoContainerViewHolder as RankingRow
import app.playhistory.PlayHistoryService
import app.playhistory.PlaySource
import app.usermedia.UserMediaListFragment
import bravano.track.BravanoActionTracker
import bravano.track.BravanoTrackInfo
import cyverio.CyveRioListFragment
import eu.MylistItemMenuDialog
import firstlaunch.FirstLaunchWalkThroughBottomSheet
import home.HomeContainerViewHolder as VideoRow
import home2.HomeVideoContainerViewHolder as MylistRow
import jp.solveren.melrotia.R
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.PendingTransitionRequestHandler
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import jp.solveren.melrotia.ui.player.PlayerViewModel
import jp.solveren.melrotia.ui.user.UserTopFragment
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import playhistory.PlayHistoryFragment
import ranking2.RankingFragment
import ranking3.RankingTerm
import testsupport.SignedInApp
import usermenu.UserListItemMenuDialog
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/** The Home tab of the main screen against the stub server: its rows, their taps and menus, the walkthrough, the offline state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class HomeTabJobTest {
    /**
     * The rule provides the signed-in main activity, the stub server, and the await, settle and
     * texts helpers used throughout.
     */
    @get:Rule val app = SignedInApp()

    /** A new process: WorkManager set up, and no link handled yet (a handled link holds back Home's start-up sheets until the main screen closes). */
    @Before
    fun start() {
        initializeWorkManager()
        // The flag is set on the class, not on an activity, so a new test's app does not reset it;
        // each test clears it here.
        PendingTransitionRequestHandler.handled = false
    }

    /**
     * Waits for a Home list that is shown and already has children; it defaults to the rule's main
     * activity.
     */
    private fun home(main: MainContentActivity = app.main): RecyclerView =
        app.await { main.findViewById<RecyclerView>(R.id.home_recycler_view)?.takeIf { it.isShown && it.childCount > 0 } }

    private fun setInternet(on: Boolean) {
        // With internet off, no capability is added, so the active network reports none.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun top() = app.main.supportFragmentManager.findFragmentById(app.main.containerId)

    private fun player() = app.main.supportFragmentManager.findFragmentById(app.main.playerContainerId)

    /**
     * Depth-first search over shown views for a TextView whose text equals the argument exactly;
     * hidden subtrees are skipped whole.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps (or long-taps) the item that shows the text in the Home row of that holder class, scrolling down to it. */
    private fun tap(row: Class<*>, text: String, long: Boolean = false) {
        val list = home()
        // Starting from the top keeps the search order the same on every call.
        list.scrollToPosition(0)
        // Collects each RecyclerView in the subtree without looking inside a RecyclerView once
        // found, which yields the horizontal lists of the rows.
        fun lists(view: View): List<RecyclerView> =
            if (view is RecyclerView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
        // Each attempt that finds no match scrolls and returns null for another try. While no row
        // of that holder class is laid out, the outer list moves down by 300 px. Otherwise every
        // horizontal list in those rows moves right by 300 px.
        var view = app.await {
            val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { row.isInstance(list.getChildViewHolder(it)) }
            // Down the rows until the row shows, then along its items.
            rows.firstNotNullOfOrNull { find(it, text) }
                ?: run { if (rows.isEmpty()) list.scrollBy(0, 300) else rows.flatMap(::lists).forEach { it.scrollBy(300, 0) }; null }
        }
        // The match is usually a text inside the item, so the loop climbs to the nearest ancestor
        // that takes long clicks or has a click listener.
        while (!(if (long) view.isLongClickable else view.hasOnClickListeners())) view = view.parent as View
        if (long) view.performLongClick() else view.performClick()
        // Settling after each tap lets the opened screen load before the caller checks it.
        app.settle()
    }

    /** Taps the item, returns the screen it opened and goes back to Home. */
    private fun open(row: Class<*>, text: String): Fragment? {
        tap(row, text)
        // top() is read before popping back, so the returned fragment is the screen the tap
        // opened.
        return top().also { TabNavigator.popBackStack(app.main); app.settle() }
    }

    private fun played(source: PlaySource, id: String = "sm1001") = runBlocking {
        // Records one play of the id under the given source, so Home's history row has an item of
        // that source to show.
        PlayHistoryService().addPlayHistory(id, 0, false, source, listOf(PlayerViewModel.VideoInfo(id, id, "", Uri.EMPTY, Uri.parse("/stub/images/$id.png"))))
    }

    @Test
    fun eachKindOfItemOpensWhatItsRouteNames() {
        // Four history entries, one per kind of source, give the history row the items tapped
        // below.
        played(PlaySource.Single("sm1003"), "sm1003")
        played(PlaySource.User(101, "あさひP", "/stub/images/user-101.png"))
        played(PlaySource.VelveVia("60001", "あさひPの作品集", "あさひP"))
        played(PlaySource.Ranking.create(RankingTerm.DAY, null, null))
        tap(VideoRow::class.java, "夜明けのメロディ")
        // The player fragment from this first tap is kept so a later tap can wait for a different
        // instance.
        val first = app.await { player() as? PlayerFragment }
        assertTrue(open(MylistRow::class.java, "和風ロック") is VelveViaFragment)
        assertTrue(open(UserRow::class.java, "あさひP") is UserTopFragment)
        // Play history: a mylist, a user, a video, a ranking.
        val history = HistoryRow::class.java
        assertTrue(open(history, "あさひPの作品集") is VelveViaFragment)
        assertTrue(open(history, "あさひP") is UserTopFragment)
        assertTrue(open(history, app.main.getString(R.string.home_play_history_more)) is PlayHistoryFragment)
        tap(history, "sm1003")
        // Waiting for a player other than the first one shows that the history tap started a new
        // play.
        val second = app.await { player()?.takeIf { it !== first } as? PlayerFragment }
        // Event ranking: an item plays the ranking from it, the footer opens the ranking tab.
        tap(RankingRow::class.java, "夏色ジャーニー")
        // The same check against the second player shows that the ranking item started a play of
        // its own.
        assertTrue(app.await { player()?.takeIf { it !== second } } is PlayerFragment)
        tap(RankingRow::class.java, app.main.getString(R.string.home_ranking_more))
        assertTrue(top() is RankingFragment)
        // Goes back to Home, since the ranking footer switched tabs.
        app.main.showTab(MainTab.HOME)
        app.settle()
        // The history entry shown as "Trend" opens the ranking fragment as well.
        tap(history, "Trend")
        assertTrue(top() is RankingFragment)
    }

    @Test
    fun thePlayHistoryItemsChangeOnlyOnTheMainThreadThatReadsThem() {
        played(PlaySource.Single("sm1003"), "sm1003")
        val content = HomePlayHistoryContent()
        content.load(Dispatchers.Main, app.main)
        // The main thread is busy: the history is read and converted meanwhile, and the list it reads stays as it was.
        Thread.sleep(2000)
        // Checks that the list is still empty after two seconds, while the main looper has not
        // run.
        assertEquals(emptyList<Any>(), content.itemList)
        // Returns once the items have been applied.
        app.await { content.itemList.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun thePlayHistoryHeaderShowsSeeAllAtTheEndOfItsTitleRow() {
        played(PlaySource.Single("sm1003"), "sm1003")
        val list = home()
        // Scrolls down 300 px per attempt until a history row is laid out.
        val row = app.await { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildViewHolder(it) is HistoryRow } ?: run { list.scrollBy(0, 300); null } }
        val title = row.requireViewById<View>(R.id.container_title)
        val more = find(row, app.main.getString(R.string.home_play_history_more))!!
        // See-all must start at or right of the title's right edge and overlap it vertically, so
        // it sits on the title's line, after it.
        assertTrue(more.left >= title.right && more.top < title.bottom && title.top < more.bottom)
    }

    @Test
    fun itemMenusOpenFromTheirItemsAndTheirActionsRun() {
        // Returns the first attached fragment of the given type, waiting until one exists; the
        // isInstance filter makes the cast safe.
        fun <T : Any> menu(type: Class<T>): T = app.await { app.main.supportFragmentManager.fragments.firstNotNullOfOrNull { type.cast(it.takeIf(type::isInstance)) } }
        val mylists = MylistRow::class.java
        tap(mylists, "和風ロック", long = true)
        menu(MylistItemMenuDialog::class.java).requireDialog().requireViewById<View>(R.id.bottom_sheet_mylist_list_item_menu_show_owner).performClick()
        app.settle()
        assertTrue(top() is UserTopFragment)
        TabNavigator.popBackStack(app.main)
        app.settle()
        tap(mylists, "和風ロック", long = true)
        menu(MylistItemMenuDialog::class.java).requireDialog().requireViewById<View>(R.id.bottom_sheet_mylist_list_item_menu_share).performClick()
        app.settle()
        // Drains every intent the shadow recorded, because the share need not be the first one
        // started; the chooser action marks the share.
        assertTrue(generateSequence { shadowOf(app.main).nextStartedActivity }.any { it.action == Intent.ACTION_CHOOSER })

        val users = UserRow::class.java
        tap(users, "あさひP", long = true)
        menu(UserListItemMenuDialog::class.java).requireDialog().requireViewById<View>(R.id.bottom_sheet_user_list_item_menu_show_user_media_list).performClick()
        app.settle()
        assertTrue(top() is UserMediaListFragment)
        TabNavigator.popBackStack(app.main)
        app.settle()
        tap(users, "あさひP", long = true)
        menu(UserListItemMenuDialog::class.java).requireDialog().requireViewById<View>(R.id.bottom_sheet_user_list_item_menu_show_user_public_mylist_list).performClick()
        app.settle()
        assertTrue(top() is CyveRioListFragment)
    }

    @Test
    fun offlineHomeShowsItsErrorAndRetryLoadsTheRows() {
        // Going offline before Home is shown makes it load without an internet capability.
        setInternet(false)
        // Without a network the main screen opens on the Library tab; Home then shows its own error state.
        app.main.showTab(MainTab.HOME)
        app.settle()
        val error = app.main.requireViewById<View>(R.id.home_error)
        assertTrue(error.isShown)
        assertTrue(app.main.getString(R.string.error_home_fetch_frames_all_frames_fetch_failed) in app.texts(error))
        setInternet(true)
        // Internet returns before the retry, so the reload can succeed; home() then waits for
        // rows.
        app.main.requireViewById<View>(R.id.blank_or_error_retry_button).performClick()
        home()
        // The error view must be GONE once rows have loaded.
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun theWalkthroughShowsOnTheFirstLaunchOnlyAndItsLastPageOpensItsLink() {
        @Suppress("UNCHECKED_CAST")
        app.server.store.data.frames["melrotia-first-walkthrough"] = listOf(mapOf("itemId" to 1L, "values" to mapOf(
            "title" to mapOf("context" to "Mylists"), "description" to mapOf("context" to "<b>Lists</b> of songs"),
            "image" to mapOf("url" to "/stub/images/walkthrough.png"), "linkButtonTitle" to mapOf("context" to "Open the list"),
            "link" to mapOf("type" to "link", "origin" to "60001", "url" to "melrotia://mylist/60001"))))
        // A new process holds no frames yet (the loader is a singleton, which outlives an earlier test's app).
        (BravanoContentLoader.getInstance().framesFlow as MutableSharedFlow).resetReplayCache()
        val sheet = app.await { app.main.supportFragmentManager.fragments.filterIsInstance<FirstLaunchWalkThroughBottomSheet>().firstOrNull() }
        val pager = sheet.requireDialog().requireViewById<ViewPager2>(R.id.first_launch_walk_through_view_pager)
        fun page() = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
        // Three taps move from the first page to the fourth, which shows the link button's title;
        // tapping its button again opens the link.
        repeat(3) { page().requireViewById<View>(R.id.first_launch_walk_through_page_next_button).performClick(); app.settle() }
        assertTrue("Open the list" in app.texts(page()))
        page().requireViewById<View>(R.id.first_launch_walk_through_page_next_button).performClick()
        app.settle()
        // The link to mylist 60001 puts a VelveViaFragment in the main container.
        assertTrue(app.main.supportFragmentManager.findFragmentById(app.main.containerId) is VelveViaFragment)

        // The next launch of the main screen shows no walkthrough (closing the first one forgets the handled link).
        PendingTransitionRequestHandler.handled = false
        // A second main activity in the same test stands for the next launch; it must reach a
        // filled Home list without showing the sheet.
        val again = Robolectric.buildActivity(MainContentActivity::class.java).setup().get()
        home(again)
        app.settle()
        assertTrue(again.supportFragmentManager.fragments.none { it is FirstLaunchWalkThroughBottomSheet })
    }

    /** A frame item's track info goes into the walkthrough sheet's arguments, which the phone writes out with the screen's state. */
    @Test
    fun aTrackInfoCanBeWrittenOut() {
        // Java serialization throws if any object reachable from the track info cannot be written,
        // so no assertion is needed.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(
            BravanoTrackInfo(BravanoActionTracker.create("melrotia-first-walkthrough", 1), emptyList()))
    }
}
