/*
 * Drives the Library tab end to end under Robolectric against the rule's stub server. Each test
 * first seeds mylists for a freshly started guest user in the server's store, then acts through
 * real views, sheets, dialogs and view models. It then checks the server store, the texts shown,
 * or the repository's database snapshot. Every test starts with openLibrary: it signs out, starts
 * as a guest, hands the new user id to the seeding block and clears the playlist fetch timestamp,
 * so the tab's sync picks up what was seeded. The helpers openEdit, summary and views are built on
 * top of it.
 */
package app.library

import android.content.DialogInterface
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.download.MediaSource
import app.premiumuser.LoginUserPreferences
import jp.solveren.melrotia.R
import jp.solveren.melrotia.activity.MainActivity
import jp.solveren.melrotia.initializeWorkManager
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.velvevia.VelveViaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playlist.PlaylistCreateBottomSheet
import playlist.PlaylistEditBottomSheetDialogFragment
import playlist.PlaylistEditViewModel
import playlist.PlaylistItemSortOrder
import playlist.PlaylistPickerDialogFragment
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import playlist.PlaylistPickerResult
import playlist.PlaylistSummary
import stubserver.Store
import testsupport.SignedInApp
import ui.hiddenplaylistlist.HiddenPlaylistListFragment
import velvevia.VelveViaViewModel

/** The Library tab after the guest start (the library's owner row is the sign-in's): the user's mylists and watch later, synced from the server into the database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class LibraryTabTest {
    /**
     * The rule gives the stub server and the helpers each test uses: settle, await, texts, row and
     * tapDialog.
     */
    @get:Rule val app = SignedInApp()
    /**
     * A getter, so each use reads the rule's server as it is at that moment instead of a value
     * captured when the test instance was built.
     */
    private val server get() = app.server

    /**
     * Runs before each test, and so before openLibrary starts any activity, so WorkManager is
     * initialized by the time the app uses it.
     */
    @Before
    fun startWorkManager() {
        initializeWorkManager()
    }

    @Test
    fun theLibraryTabListsTheUsersMylistsFromTheServer() {
        // prepare gets the new guest's user id, so the mylist is owned by that user and is in the
        // store before the tab syncs.
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        // The name must be among the texts of the library list itself, not anywhere in the window.
        assertTrue("作業用BGM" in app.texts(list(main)))
    }

    @Test
    fun aPlaylistOpensWithItsItems() {
        val main = openLibrary { me ->
            server.store.newMylist(me).apply {
                name = "作業用BGM"
                items += listOf(server.store.newItem("sm1001", ""), server.store.newItem("sm1002", ""))
            }
        }
        app.row(list(main), "作業用BGM").performClick()
        // The detail loads its items after the click, so the test waits. takeIf keeps the block
        // null until both titles appear anywhere in the window.
        app.await { app.texts(main.window.decorView).takeIf { "夜明けのメロディ" in it && "星屑ステップ" in it } }
    }

    @Test
    fun anEmptyNameCreatesTheNumberedDefaultAndRenameAndDeleteReachTheServerAndTheList() {
        // Kept from prepare so the created playlist can be picked out on the server by its owner.
        var me = 0L
        val main = openLibrary { me = it }
        // The header's add button opens the create sheet.
        main.findViewById<View>(R.id.library_header_add_playlist)!!.performClick()
        app.settle()
        // single() fails the test if the sheet did not open or opened twice.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PlaylistCreateBottomSheet>().single()
        // The title is left empty: the sheet takes its numbered default title.
        views(sheet.requireView()).filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.playlist_create_complete, 0)
        app.settle()
        // With no playlist of this prefix yet, the expected title is the prefix string followed by
        // "(1)".
        val name = main.getString(R.string.playlist_default_title_prefix) + "(1)"
        // single() fails if the create did not reach the server, or reached it twice under that
        // name.
        val created = server.store.mylists.values.single { it.owner == me && it.name == name }
        assertEquals(name, created.name)
        assertTrue(name in app.texts(list(main)))

        // The edit sheet's view model, on the playlist as the library holds it.
        val repository = MelrotiaApplication.instance.playlistInLibraryRepository
        // runBlocking on Dispatchers.IO blocks the test thread until the snapshot has been read on
        // an IO thread. The item is found by its database title.
        val item = runBlocking(Dispatchers.IO) { repository.playlistsSnapshot }.single { it.playlistWithOwner.playlist.title == name }
        // The view model is built directly on the library's item, so rename and delete are driven
        // without the sheet's views.
        val edit = PlaylistEditViewModel(PlaylistSummary.fromLibraryItem(item), repository)
        edit.updateMylistSummary("夜の作業用", true)
        app.settle()
        // created is the store's own object, so its name shows what the server now holds.
        assertEquals("夜の作業用", created.name)
        assertTrue("夜の作業用" in app.texts(list(main)))
        edit.deletePlaylist()
        app.settle()
        // Deleting must remove the mylist's id from the store's map, and the list must drop it
        // after a settle.
        assertFalse(created.id in server.store.mylists)
        assertFalse("夜の作業用" in app.texts(list(main)))
    }

    @Test
    fun thePickerAddsAVideoToTheChosenPlaylist() {
        // lateinit, because it is only set inside prepare once openLibrary knows the user id.
        lateinit var mylist: Store.Mylist
        val main = openLibrary { me -> mylist = server.store.newMylist(me).apply { name = "作業用BGM" } }
        // The picker is opened directly with a Media target for video sm1003, so no video screen
        // is needed to reach it.
        PlaylistPickerResult("pick").showPicker(main.supportFragmentManager,
            PlaylistTarget.Media(MediaSource.VideoIdSource("sm1003"), null, TargetKind.OPTION_MENU))
        app.settle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<PlaylistPickerDialogFragment>().single()
        // Tapping the mylist's row in the picker's first shown RecyclerView chooses it as the
        // destination.
        app.row(views(picker.requireView()).filterIsInstance<RecyclerView>().first(), "作業用BGM").performClick()
        app.settle()
        // The destination must hold exactly the one video, with no duplicates.
        assertEquals(listOf("sm1003"), mylist.items.map { it.watchId })
    }

    @Test
    fun thePickerCopiesAPlaylistsItemsToTheChosenMylist() {
        lateinit var to: Store.Mylist
        val main = openLibrary { me ->
            server.store.newMylist(me).apply { name = "作業用BGM"; items += server.store.newItem("sm1001", "") }
            to = server.store.newMylist(me).apply { name = "夜の作業用" }
        }
        // Opening the detail lets its sync write the playlist's items to the database before they
        // are read below.
        app.row(list(main), "作業用BGM").performClick()
        app.settle()
        val repository = MelrotiaApplication.instance.playlistInLibraryRepository
        val from = PlaylistSummary.fromLibraryItem(runBlocking(Dispatchers.IO) { repository.playlistsSnapshot }
            .single { it.playlistWithOwner.playlist.title == "作業用BGM" })
        // These are database item ids in the playlist's own order, not watch ids. The Copy target
        // carries them together with the source's owner id.
        val itemIds = runBlocking(Dispatchers.IO) { repository.getOrderedItems(from.ownerPlaylistId, from.playlistId, from.itemsOrder) }.map { it.item.id }
        PlaylistPickerResult("copy").showPicker(main.supportFragmentManager, PlaylistTarget.Copy(from.ownerPlaylistId, itemIds, TargetKind.PLAYLIST_EDIT))
        app.settle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<PlaylistPickerDialogFragment>().single()
        app.row(views(picker.requireView()).filterIsInstance<RecyclerView>().first(), "夜の作業用").performClick()
        app.settle()
        // The source's single video sm1001 must be the only item in the target.
        assertEquals(listOf("sm1001"), to.items.map { it.watchId })
    }

    @Test
    fun pinningFromTheRowMenuMarksThePlaylistPinned() {
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        // The row's three-point button opens the PlaylistActionSheet for that playlist.
        app.row(list(main), "作業用BGM").findViewById<View>(R.id.playlist_item_three_point)!!.performClick()
        app.settle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PlaylistActionSheet>().single()
        sheet.requireView().findViewById<View>(R.id.bottom_sheet_library_playlist_pin)!!.performClick()
        app.settle()
        // isShown is true only if the pin mark and all its ancestors are visible, so a hidden pin
        // mark fails the test.
        assertTrue(app.row(list(main), "作業用BGM").findViewById<View>(R.id.playlist_item_pinned)!!.isShown)
    }

    @Test
    fun aHiddenPlaylistLeavesTheLibraryUntilUnhiddenFromTheHiddenList() {
        val main = openLibrary { me -> server.store.newMylist(me).name = "作業用BGM" }
        // The owner-playlist id that hidePlaylist takes comes from the database snapshot.
        val item = runBlocking(Dispatchers.IO) { MelrotiaApplication.instance.playlistInLibraryRepository.playlistsSnapshot }
            .single { it.playlistWithOwner.playlist.title == "作業用BGM" }
        val library = main.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
        // ViewModelProvider on the library fragment returns that fragment's existing view model,
        // so the hide goes through the model the shown list uses.
        ViewModelProvider(library)[LibraryViewModel::class.java].hidePlaylist(item.ownerPlaylist.id)
        app.settle()
        assertFalse("作業用BGM" in app.texts(list(main)))

        // The hidden-playlist list is pushed over the library and must show the playlist that was
        // just hidden.
        val hidden = HiddenPlaylistListFragment()
        TabNavigator.pushFragment(main, hidden)
        app.settle()
        assertTrue("作業用BGM" in app.texts(hidden.requireView()))
        // Unhiding asks for confirmation first; the positive button confirms it.
        hidden.requireView().findViewById<View>(R.id.playlist_item_unhide_button)!!.performClick()
        app.settle()
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        assertFalse("作業用BGM" in app.texts(hidden.requireView()))
        // Back pops the hidden list, so the library shows again and must list the playlist.
        main.onBackPressedDispatcher.onBackPressed()
        app.settle()
        assertTrue("作業用BGM" in app.texts(list(main)))
    }

    @Test
    fun thePublicSwitchOfTheEditSheetReachesTheServerAndTheNextLoad() {
        lateinit var mylist: Store.Mylist
        // The mylist starts private in the store. The item is there so the detail shows 夜明けのメロディ,
        // which openEdit waits for.
        val main = openLibrary { me -> mylist = server.store.newMylist(me).apply { name = "作業用BGM"; items += server.store.newItem("sm1001", "") } }
        val sheet = openEdit(main, "作業用BGM")
        sheet.requireView().findViewById<View>(R.id.playlist_edit_header_public_switch)!!.performClick()
        (sheet.dialog as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        // Both checks wait because the change reaches the server and the database later. takeIf
        // turns a false value into null, so waiting goes on until it is true.
        app.await { mylist.isPublic.takeIf { it } }
        app.await { summary("作業用BGM").takeIf { !it.isPrivate } }
    }

    @Test
    fun aDragInTheEditSheetKeepsTheNewOrderForTheNextLoad() {
        val main = openLibrary { me ->
            server.store.newMylist(me).apply { name = "作業用BGM"; items += listOf(server.store.newItem("sm1001", ""), server.store.newItem("sm1002", "")) }
        }
        val sheet = openEdit(main, "作業用BGM")
        // The sheet's reorderable list, where the drag is simulated.
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.playlist_edit_list)!!
        // Only the two titles count. distinct is applied because a title can show in both the
        // detail and the sheet.
        val shown = { app.texts(main.window.decorView).filter { it == "夜明けのメロディ" || it == "星屑ステップ" } }
        val before = shown().distinct()
        // The sheet's own drag callback: a row dropped on the next one, then the drop.
        val touch = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // Reflection reads ItemTouchHelper's private mCallback field, so the drag runs through the
        // sheet's own callback.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touch) as ItemTouchHelper.Callback
        // The two items are at adapter positions 1 and 2, and onMove moves the first onto the
        // second.
        val first = list.findViewHolderForAdapterPosition(1)!!
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(2)!!)
        // clearView is what ItemTouchHelper calls when a drag ends, so it stands for the drop
        // after the move.
        callback.clearView(list, first)
        app.settle()
        (sheet.dialog as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        // The detail screen loads again, in the custom order the database now holds.
        app.await { shown().distinct().takeIf { it == before.reversed() } }
        // After a drag the database records the playlist's item order as CUSTOM.
        assertEquals(PlaylistItemSortOrder.CUSTOM, summary("作業用BGM").itemsOrder)
    }

    @Test
    fun movingAnItemThroughThePickerTakesItToTheOtherListOnTheServerAndInTheDatabase() {
        lateinit var from: Store.Mylist
        lateinit var to: Store.Mylist
        val main = openLibrary { me ->
            from = server.store.newMylist(me).apply { name = "作業用BGM"; items += listOf(server.store.newItem("sm1001", ""), server.store.newItem("sm1002", "")) }
            to = server.store.newMylist(me).apply { name = "夜の作業用" }
        }
        val sheet = openEdit(main, "作業用BGM")
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.playlist_edit_list)!!
        // In the edit sheet a tap selects the row, so the move button applies to 夜明けのメロディ
        // (sm1001).
        app.row(list, "夜明けのメロディ").performClick()
        app.settle()
        sheet.requireView().findViewById<View>(R.id.playlist_edit_move_button)!!.performClick()
        app.settle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<PlaylistPickerDialogFragment>().single()
        app.row(views(picker.requireView()).filterIsInstance<RecyclerView>().first(), "夜の作業用").performClick()
        // The move reaches the server after the picker closes, so the test waits until the target
        // has an item.
        app.await { to.items.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("sm1001"), to.items.map { it.watchId })
        // The source keeps only sm1002, so the item was moved, not copied.
        assertEquals(listOf("sm1002"), from.items.map { it.watchId })
        // The sheet loads the list again from the database, without the moved item.
        app.await { app.texts(list).takeIf { "星屑ステップ" in it && "夜明けのメロディ" !in it } }
        // The target as the database holds it, read for its owner id, playlist id and item order.
        val target = summary("夜の作業用")
        val repository = MelrotiaApplication.instance.playlistInLibraryRepository
        // The database catches up after the server, so the test waits until the target's ordered
        // items are exactly sm1001.
        app.await { runBlocking(Dispatchers.IO) { repository.getOrderedItems(target.ownerPlaylistId, target.playlistId, target.itemsOrder) }
            .map { it.item.mediaId }.takeIf { it == listOf("sm1001") } }
    }

    /**
     * The taller screen below lets all seven rows lay out at once, since a RecyclerView creates
     * views only for rows in view.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp-xhdpi")
    fun aMylistOfSevenVideosShowsAllSevenInItsDetailAndEditSheet() {
        val ids = listOf("sm1001", "sm1002", "sm1003", "sm1004", "sm1005", "sm1006", "sm1007")
        val main = openLibrary { me -> server.store.newMylist(me).apply { name = "作業用BGM"; ids.forEach { items += server.store.newItem(it, "") } } }
        // The library's sync stores 4 sample items; the detail's sync brings the rest (夜明けのメロディ, the first added, among them).
        val sheet = openEdit(main, "作業用BGM")
        // Each id's title is looked up in the stub store, and all seven titles must be on screen.
        assertTrue(app.texts(main.window.decorView).containsAll(ids.map { server.store.video(it).title }))
        // The sheet's count text is the format string filled with 7.
        app.await { app.texts(sheet.requireView()).takeIf { main.getString(R.string.playlist_edit_item_count_format, 7) in it } }
    }

    @Test
    fun aFollowedMylistCountsAllItsVideosInTheLibrary() {
        // No data is seeded; the followed mylist comes from the stub data.
        val main = openLibrary { }
        // Mylist 60001 of the stub data: あさひPの作品集, 5 videos, another user's public one.
        val velveVia = VelveViaFragment.createById(60001L)
        TabNavigator.pushFragment(main, velveVia)
        app.settle()
        // The view is drawn on each try before the follow button is looked up. A null result from
        // findViewById keeps the wait going.
        app.await { velveVia.requireView().draw(Canvas()); velveVia.requireView().findViewById<View>(R.id.media_list_header_summary_first_follow_button) }.performClick()
        // The screen marks the mylist followed once the library holds it.
        app.await { ViewModelProvider(velveVia)[VelveViaViewModel::class.java].summaryData.value?.isFollowing?.takeIf { it } }
        // Back returns to the library tab under the pushed screen.
        main.onBackPressedDispatcher.onBackPressed()
        // The count as a library row shows it: the format string filled with 5.
        val count = String.format(main.getString(R.string.playlist_item_count), 5)
        // Both the title and the count must show, and the count must be inside that mylist's own
        // row.
        app.await { app.texts(list(main)).takeIf { "あさひPの作品集" in it && count in app.texts(app.row(list(main), "あさひPの作品集")) } }
    }

    @Test
    fun deletingAMylistFromItsEditSheetClosesItsDetail() {
        val main = openLibrary { me -> server.store.newMylist(me).apply { name = "作業用BGM"; items += server.store.newItem("sm1001", "") } }
        val sheet = openEdit(main, "作業用BGM")
        // The delete entry is the TextView with that exact text; single() fails if none or several
        // match.
        views(sheet.requireView()).filterIsInstance<TextView>().single { it.text == main.getString(R.string.playlist_edit_delete_mylist) }.performClick()
        app.settle()
        // The deletion asks for confirmation, and the positive button confirms it.
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        // The detail closes: its edit button leaves the screen, and the library shows without the mylist.
        app.await { (main.findViewById<View>(R.id.playlist_toolbar_menu_edit)?.isShown != true).takeIf { it } }
        // The list is checked after the wait above, so the library is showing again.
        assertFalse("作業用BGM" in app.texts(list(main)))
    }

    /** Signs out the rule's user, starts the app as a guest, lets [prepare] give the new user's server data, and taps the Library tab. */
    private fun openLibrary(prepare: (Long) -> Unit): MainContentActivity {
        LoginUserPreferences(MelrotiaApplication.instance).clear2()
        // setup() takes the start activity through create, start and resume.
        val startup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        app.settle()
        startup.findViewById<View>(R.id.startup_guest_start_bordered_button)!!.performClick()
        // The start syncs the library, then opens the main screen (the first test's start takes longest).
        val next = app.await { shadowOf(startup).nextStartedActivity }
        // The guest's user id is stored as text, so it is converted to Long for prepare.
        prepare(LoginUserPreferences(startup).userInfo!!.userId.toString().toLong())
        // The start's sync recorded its time; the server changed since, so the tab syncs as it would a day later.
        LoginUserPreferences(startup).setFetchPlaylistsTimestamp(null)
        // The main screen is built from the Intent the start screen sent and is on the Library tab
        // when returned.
        return Robolectric.buildActivity(MainContentActivity::class.java, next).setup().get().also { tapLibrary(it) }
    }

    private fun tapLibrary(main: MainContentActivity) {
        main.findViewById<View>(R.id.bottom_navigation_library)!!.performClick()
        app.settle()
    }

    /**
     * The library's list; the !! fails the test if the main screen is not showing it.
     */
    private fun list(main: MainContentActivity): RecyclerView = main.findViewById(R.id.library_list)!!

    /** Opens the playlist from the library, then its edit sheet from the detail screen's edit button. */
    private fun openEdit(main: MainContentActivity, title: String): PlaylistEditBottomSheetDialogFragment {
        app.row(list(main), title).performClick()
        // Every mylist passed to openEdit holds sm1001, so its title 夜明けのメロディ shows once the
        // detail has loaded.
        app.await { app.texts(main.window.decorView).takeIf { "夜明けのメロディ" in it } }
        main.findViewById<View>(R.id.playlist_toolbar_menu_edit)!!.performClick()
        app.settle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PlaylistEditBottomSheetDialogFragment>().single()
        // The sheet fills its list later, so the test waits for the same title inside the sheet.
        app.await { app.texts(sheet.requireView()).takeIf { "夜明けのメロディ" in it } }
        return sheet
    }

    /** The playlist as the library's next load reads it from the database. */
    private fun summary(title: String): PlaylistSummary = PlaylistSummary.fromLibraryItem(
        runBlocking(Dispatchers.IO) { MelrotiaApplication.instance.playlistInLibraryRepository.playlistsSnapshot }
            .single { it.playlistWithOwner.playlist.title == title })

    /**
     * Collects a view and its descendants, depth first, parent before children. A view not shown
     * yields an empty list and its whole subtree is skipped, so hidden layouts never match.
     */
    private fun views(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
