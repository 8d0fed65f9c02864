package app.library

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.download.MediaSource
import app.premiumuser.LoginUserPreferences
import java.time.Duration
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import jp.solveren.melrotia.ui.MainContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import playlist.PlaylistCreateBottomSheet
import playlist.PlaylistEditViewModel
import playlist.PlaylistPickerDialogFragment
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import playlist.PlaylistPickerResult
import playlist.PlaylistSummary
import stubserver.Store
import ui.hiddenplaylistlist.HiddenPlaylistListFragment
import stubserver.StubServer

/** The Library tab after the guest start: the user's mylists and watch later, synced from the server into the database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class LibraryTabTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("melrotia.server", server.url())
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stopServer() {
        System.clearProperty("melrotia.server")
        server.stop()
    }

    @Test
    fun theLibraryTabListsTheUsersMylistsFromTheServer() {
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        assertTrue("作業用BGM" in texts(main.findViewById(R.id.library_list)!!))
    }

    @Test
    fun aPlaylistOpensWithItsItems() {
        val main = openLibrary { me ->
            server.store.newMylist(me).apply {
                name = "作業用BGM"
                items += listOf(server.store.newItem("sm1001", ""), server.store.newItem("sm1002", ""))
            }
        }
        row(main.findViewById(R.id.library_list)!!, "作業用BGM").performClick()
        settle()
        val shown = texts(main.window.decorView)
        assertTrue(shown.toString(), "夜明けのメロディ" in shown && "星屑ステップ" in shown)
    }

    @Test
    fun anEmptyNameCreatesTheNumberedDefaultAndRenameAndDeleteReachTheServerAndTheList() {
        var me = 0L
        val main = openLibrary { me = it }
        main.findViewById<View>(R.id.library_header_add_playlist)!!.performClick()
        settle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PlaylistCreateBottomSheet>().single()
        // The title is left empty: the sheet takes its numbered default title.
        views(sheet.requireView()).filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.playlist_create_complete, 0)
        settle()
        val name = main.getString(R.string.playlist_default_title_prefix) + "(1)"
        val created = server.store.mylists.values.single { it.owner == me }
        assertEquals(name, created.name)
        assertTrue(name in texts(main.findViewById(R.id.library_list)!!))

        // The edit sheet's view model, on the playlist as the library holds it.
        val repository = MelrotiaApplication.instance.playlistInLibraryRepository
        val item = runBlocking(Dispatchers.IO) { repository.playlistsSnapshot }.single { it.playlistWithOwner.playlist.title == name }
        val edit = PlaylistEditViewModel(PlaylistSummary.fromLibraryItem(item), repository)
        edit.updateMylistSummary("夜の作業用", true)
        settle()
        assertEquals("夜の作業用", created.name)
        assertTrue("夜の作業用" in texts(main.findViewById(R.id.library_list)!!))
        edit.deletePlaylist()
        settle()
        assertFalse(created.id in server.store.mylists)
        assertFalse("夜の作業用" in texts(main.findViewById(R.id.library_list)!!))
    }

    @Test
    fun thePickerAddsAVideoToTheChosenPlaylist() {
        lateinit var mylist: Store.Mylist
        val main = openLibrary { me -> mylist = server.store.newMylist(me).apply { name = "作業用BGM" } }
        PlaylistPickerResult("pick").showPicker(main.supportFragmentManager,
            PlaylistTarget.Media(MediaSource.VideoIdSource("sm1003"), null, TargetKind.OPTION_MENU))
        settle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<PlaylistPickerDialogFragment>().single()
        row(views(picker.requireView()).filterIsInstance<RecyclerView>().first(), "作業用BGM").performClick()
        settle()
        assertEquals(listOf("sm1003"), mylist.items.map { it.watchId })
    }

    @Test
    fun thePickerCopiesAPlaylistsItemsToTheChosenMylist() {
        lateinit var to: Store.Mylist
        val main = openLibrary { me ->
            server.store.newMylist(me).apply { name = "作業用BGM"; items += server.store.newItem("sm1001", "") }
            to = server.store.newMylist(me).apply { name = "夜の作業用" }
        }
        row(main.findViewById(R.id.library_list)!!, "作業用BGM").performClick()
        settle()
        val repository = MelrotiaApplication.instance.playlistInLibraryRepository
        val from = PlaylistSummary.fromLibraryItem(runBlocking(Dispatchers.IO) { repository.playlistsSnapshot }
            .single { it.playlistWithOwner.playlist.title == "作業用BGM" })
        val itemIds = runBlocking(Dispatchers.IO) { repository.getOrderedItems(from.ownerPlaylistId, from.playlistId, from.itemsOrder) }.map { it.item.id }
        PlaylistPickerResult("copy").showPicker(main.supportFragmentManager, PlaylistTarget.Copy(from.ownerPlaylistId, itemIds, TargetKind.PLAYLIST_EDIT))
        settle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<PlaylistPickerDialogFragment>().single()
        row(views(picker.requireView()).filterIsInstance<RecyclerView>().first(), "夜の作業用").performClick()
        settle()
        assertEquals(listOf("sm1001"), to.items.map { it.watchId })
    }

    @Test
    fun pinningFromTheRowMenuMarksThePlaylistPinned() {
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        row(main.findViewById(R.id.library_list)!!, "作業用BGM").findViewById<View>(R.id.playlist_item_three_point)!!.performClick()
        settle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PlaylistActionSheet>().single()
        sheet.requireView().findViewById<View>(R.id.bottom_sheet_library_playlist_pin)!!.performClick()
        settle()
        assertTrue(row(main.findViewById(R.id.library_list)!!, "作業用BGM").findViewById<View>(R.id.playlist_item_pinned)!!.isShown)
    }

    @Test
    fun aHiddenPlaylistLeavesTheLibraryUntilUnhiddenFromTheHiddenList() {
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        val item = runBlocking(Dispatchers.IO) { MelrotiaApplication.instance.playlistInLibraryRepository.playlistsSnapshot }
            .single { it.playlistWithOwner.playlist.title == "作業用BGM" }
        val library = main.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
        ViewModelProvider(library)[LibraryViewModel::class.java].hidePlaylist(item.ownerPlaylist.id)
        settle()
        assertFalse("作業用BGM" in texts(main.findViewById(R.id.library_list)!!))

        val hidden = HiddenPlaylistListFragment()
        TabNavigator.pushFragment(main, hidden)
        settle()
        assertTrue("作業用BGM" in texts(hidden.requireView()))
        hidden.requireView().findViewById<View>(R.id.playlist_item_unhide_button)!!.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse("作業用BGM" in texts(hidden.requireView()))
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue("作業用BGM" in texts(main.findViewById(R.id.library_list)!!))
    }

    /** Starts the app as a guest, lets [prepare] give the new user's server data, and taps the Library tab. */
    private fun openLibrary(prepare: (Long) -> Unit): MainContentActivity {
        val startup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        startup.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
        settle()
        // The start syncs the library, then opens the main screen.
        val next = shadowOf(startup).nextStartedActivity
        assertNotNull(next)
        prepare(LoginUserPreferences(startup).userInfo!!.userId.toString().toLong())
        // The start's sync recorded its time; the server changed since, so the tab syncs as it would a day later.
        LoginUserPreferences(startup).setFetchPlaylistsTimestamp(null)
        val main = Robolectric.buildActivity(MainContentActivity::class.java, next).setup().get()
        main.findViewById<View>(R.id.bottom_navigation_library)!!.performClick()
        settle()
        return main
    }

    private fun row(list: ViewGroup, title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }

    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun views(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }
}
