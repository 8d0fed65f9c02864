/*
 * Drives the following-users screen in the signed-in app against the stub server's store. The test
 * adds user 102 to user 100's followees and waits until two names ending in P are shown. It then
 * unfollows the other user through the row button and the confirm dialog. Finally it checks that a
 * newly pushed screen no longer lists that user.
 */
package app.follow

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.solveren.melrotia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SignedInApp

/** Following users: the server's followees are listed, and an unfollow is gone from the next load. */
@RunWith(RobolectricTestRunner::class)
class FollowingUserListScreenTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun unfollowedUserIsGoneFromTheNextLoad() {
        app.server.store.followingUsersOf(100L).add(102L)
        val list = names(app.push(FollowingUserListFragment.create()))
        // Counting only names ending in "P" leaves other row texts out, and waiting for exactly
        // two means both rows are bound.
        val shown = app.await { app.texts(list).filter { it.endsWith("P") }.takeIf { it.size == 2 } }
        assertEquals(setOf("あさひP", "ほしくずP"), shown.toSet())

        app.row(list, "あさひP").requireViewById<View>(R.id.following_user_list_item_unfollow_button).performClick()
        app.tapDialog(DialogInterface.BUTTON_POSITIVE)
        // Waits until user 101 is gone from the store's followees before pushing a new screen, so
        // the next load sees the change.
        app.await { (101L !in app.server.store.followingUsersOf(100L)).takeIf { it } }

        val next = names(app.push(FollowingUserListFragment.create()))
        // Waiting for the remaining user first ensures the new list has loaded; otherwise the
        // absence check below would also pass on an empty list.
        app.await { app.texts(next).takeIf { "ほしくずP" in it } }
        assertFalse("あさひP" in app.texts(next))
    }

    private fun names(screen: FollowingUserListFragment) =
        screen.requireView().requireViewById<RecyclerView>(R.id.following_user_list_recycler_view)
}
