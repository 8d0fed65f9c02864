/*
 * Seeds a mute of user 103 for user 100 in the stub server, opens the muted-owner screen and waits
 * for the user's row. It then unmutes through the row's button and confirms the dialog. The row
 * must leave the list and the server's mutes must be empty.
 */
package app.mute2

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

/** Muted owners: the muted user is listed on the users tab, and unmuting removes them there and on the server. */
@RunWith(RobolectricTestRunner::class)
class MutedOwnerListScreenTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun unmutingRemovesTheUser() {
        // The mute is in the store before the screen opens, so the first load lists it.
        app.server.store.mutesOf(100L).add("user:103")
        val root = app.push(MutedOwnerListRootFragment.newInstance())
        // The list page is a child fragment of the root screen, so the test waits until it exists
        // and has a view.
        val page = app.await { root.childFragmentManager.fragments.filterIsInstance<MutedOwnerListFragment>().firstOrNull()?.view }
        val list = page.requireViewById<RecyclerView>(R.id.muted_owner_list_recycler_view)
        app.await { app.texts(list).takeIf { "でんしのにわ" in it } }

        app.row(list, "でんしのにわ").requireViewById<View>(R.id.muted_owner_list_item_unregister_button).performClick()
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        app.await { app.texts(list).takeIf { "でんしのにわ" !in it } }
        // An empty set, so the unmute removed the mute on the server too.
        assertEquals(emptySet<String>(), app.server.store.mutesOf(100L))
    }
}
