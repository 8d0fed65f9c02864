/*
 * Takes the thanks message from the server's answer to liking sm1002, so the text the dialog shows
 * depends on that server data rather than on a literal passed to the dialog.
 */
package lorritro

import android.view.View
import app.likes.LikeService
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.PlaybackOwner
import testsupport.SignedInApp

/** Like thank-you dialog: the owner's message from the server's like answer is shown, and its follow button follows the owner. */
@RunWith(RobolectricTestRunner::class)
class LikeResponseDialogTest {
    @get:Rule val app = SignedInApp()

    @Test
    fun thanksMessageIsShownAndFollowFollowsTheOwner() {
        val answer = LikeService(MelrotiaApplication.instance.clientContext).addLikeWithResponse(app.session, "sm1002")
        // The owner is user 102, the id the server must later list as followed.
        val dialog = LikeResponseDialog.newInstance(LikeResponseViewInfo(answer.thanksMessage, null, "ほしくずP", PlaybackOwner.User(102L)))
        dialog.show(app.main.supportFragmentManager, null)
        app.settle()
        val view = dialog.requireDialog().window!!.decorView
        assertTrue(app.texts(view).containsAll(listOf("ほしくずP", "いいねありがとうございます！")))

        view.requireViewById<View>(R.id.dialog_like_follow_button).performClick()
        // Following swaps the follow button for the unfollow button; waiting for that swap means
        // the request has come back before the server's list is read.
        app.await { view.requireViewById<View>(R.id.dialog_like_unfollow_button).takeIf { it.isShown } }
        assertTrue(102L in app.server.store.followingUsersOf(100L))
    }
}
