/*
 * Binds the header row above a media list for four sources: a user, a smartlist, a playlist
 * summary and a followable item. Each public bind method turns its item into a vertical bias, a
 * private flag, a title, a ButtonState and a BalloonState, then calls setAppearance. setAppearance
 * applies all of these to the single inflated binding. Holders are recycled, so every call sets
 * each of these views again, including the click actions of the hidden buttons.
 */
package playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaListHeaderSummaryFirstBinding
import app.playlist.PlaylistKind
import app.smartlist.SmartlistHeaderMetaData
import app.ui.util.setSafeClickListener
import app.usermedia.UserMediaListItem
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import velvevia.VelveViaHeaderInfo

class MediaListHeaderViewHolder(private val binding: MediaListHeaderSummaryFirstBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Chooses which of the two follow buttons is shown; each visible state carries the click
     * action for its own button.
     */
    sealed class ButtonState {
        object FollowHidden : ButtonState()
        data class FollowButtonVisible(val onFollowButtonClicked: () -> Unit) :
            ButtonState()

        data class FollowingButtonVisible(val onFollowingButtonClicked: () -> Unit) :
            ButtonState()
    }

    /**
     * Chooses whether the coaching balloon is shown; the visible state carries the action to run
     * when it is tapped.
     */
    sealed class BalloonState {
        object BalloonHidden : BalloonState()
        data class Visible(val onCoachingBalloonClicked: () -> Unit) :
            BalloonState()
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup): MediaListHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return MediaListHeaderViewHolder(
                MediaListHeaderSummaryFirstBinding.inflate(inflater, parent, false)
            )
        }
    }

    /**
     * Applies every header setting in one pass. Each branch below sets both buttons and the
     * container, so a holder recycled from another state keeps no stale visibility or click
     * action.
     */
    private fun setAppearance(
        verticalBias: Float,
        isPrivate: Boolean,
        title: String?,
        buttonState: ButtonState,
        balloonState: BalloonState
    ) {
        // レイアウトの位置調整
        ConstraintSet().also {
            val container = binding.root
            // Clones the current constraints so that only the center container's bias changes;
            // applyTo then writes them back to the root.
            it.clone(container)
            // A bias of 0.5 puts the container midway between its vertical constraints, and 0.2
            // puts it nearer the top one.
            it.setVerticalBias(R.id.media_list_header_center_container, verticalBias)
            it.applyTo(container)
        }

        // 非公開アイコン
        binding.summaryFirstLockIcon.let {
            it.visibility = if (isPrivate) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // タイトル
        binding.summaryFirstTitle.text = title

        /* フォローボタン */
        when (buttonState) {
            is ButtonState.FollowHidden -> {
                // The container is GONE, so it takes no space; the buttons inside are only made
                // INVISIBLE.
                binding.summaryFirstFollowButtonContainer.visibility = View.GONE
                binding.summaryFirstFollowButton.apply {
                    visibility = View.INVISIBLE
                    // A hidden button gets an empty action, so it cannot run one left by an
                    // earlier bind.
                    setSafeClickListener {}
                }
                binding.summaryFirstFollowingButton.apply {
                    visibility = View.INVISIBLE
                    setSafeClickListener {}
                }
            }
            is ButtonState.FollowButtonVisible -> {
                binding.summaryFirstFollowButtonContainer.visibility = View.VISIBLE
                binding.summaryFirstFollowButton.apply {
                    visibility = View.VISIBLE
                    setSafeClickListener { buttonState.onFollowButtonClicked() }
                }
                binding.summaryFirstFollowingButton.apply {
                    visibility = View.INVISIBLE
                    setSafeClickListener {}
                }
            }
            is ButtonState.FollowingButtonVisible -> {
                binding.summaryFirstFollowButtonContainer.visibility = View.VISIBLE
                binding.summaryFirstFollowButton.apply {
                    visibility = View.INVISIBLE
                    setSafeClickListener {}
                }
                binding.summaryFirstFollowingButton.apply {
                    visibility = View.VISIBLE
                    setSafeClickListener { buttonState.onFollowingButtonClicked() }
                }
            }
        }

        /* コーチングバルーン */
        binding.summaryFirstCoachingBalloon.let {
            // Text, arrow and position are set on every bind, whether or not the balloon ends up
            // shown.
            it.setText(it.context.getString(R.string.playlist_follow_coaching_message))
            it.setArrowDirection(CoachingBalloonView.ArrowDirection.UP)
            it.setPosition(CoachingBalloonView.ArrowPosition.CENTER)
            when (balloonState) {
                is BalloonState.BalloonHidden -> {
                    it.visibility = View.GONE
                    it.setSafeClickListener {}
                }
                is BalloonState.Visible -> {
                    it.visibility = View.VISIBLE
                    // A tap hides the balloon before the caller's action runs, so it disappears
                    // even if the row is not bound again.
                    it.setSafeClickListener { _ ->
                        it.visibility = View.GONE
                        balloonState.onCoachingBalloonClicked()
                    }
                }
            }
        }
    }

    /**
     * User headers are centered and show neither the lock nor any follow control. The title is
     * null when the user name is null.
     */
    fun bindUser(item: UserMediaListItem) {
        setAppearance(
            0.5f,
            false,
            item.userName?.let { userName ->
                itemView.context.getString(R.string.user_media_list_title_format, userName)
            },
            ButtonState.FollowHidden,
            BalloonState.BalloonHidden
        )
    }

    /**
     * Smartlist headers use the same centered, control-free layout as user headers, with the
     * item's title as given.
     */
    fun bindTitle(item: SmartlistHeaderMetaData) {
        setAppearance(
            0.5f,
            false,
            item.title,
            ButtonState.FollowHidden,
            BalloonState.BalloonHidden
        )
    }

    fun bindPlaylistSummary(item: PlaylistSummary, onFollowingButtonClicked: () -> Unit) {
        // Only the two mylist kinds take the item's own flag. Watch later, local lists and
        // followed series always show the lock icon.
        val isPrivate =
            when (item.type) {
                PlaylistKind.MYLIST,
                PlaylistKind.FOLLOWING_MYLIST -> item.isPrivate
                PlaylistKind.WATCH_LATER,
                PlaylistKind.LOCALLIST,
                PlaylistKind.FOLLOWING_SERIES -> true
            }
        // Read-only summaries show an empty title. Otherwise watch later uses a fixed string
        // resource, and every other kind uses its own title.
        val title =
            if (item.isReadOnly) {
                ""
            } else {
                when (item.type) {
                    PlaylistKind.WATCH_LATER -> itemView.context.getString(R.string.watch_later)
                    else -> item.title
                }
            }

        // The following button appears only for a followed mylist that is not read-only. This bind
        // never offers the follow button.
        val buttonState =
            if (item.type == PlaylistKind.FOLLOWING_MYLIST && !item.isReadOnly) {
                ButtonState.FollowingButtonVisible(onFollowingButtonClicked)
            } else {
                ButtonState.FollowHidden
            }

        setAppearance(
            0.2f,
            isPrivate,
            title,
            buttonState,
            BalloonState.BalloonHidden
        )
    }

    fun bindFollowable(
        item: VelveViaHeaderInfo,
        onFollowButtonClicked: () -> Unit,
        onFollowingButtonClicked: () -> Unit,
        onCoachingBalloonClicked: () -> Unit
    ) {
        // isFollowing is nullable: false shows the follow button, true shows the following button,
        // and null hides both.
        val buttonState = when (item.velveViaSummary.isFollowing) {
            false -> ButtonState.FollowButtonVisible(onFollowButtonClicked)
            true -> ButtonState.FollowingButtonVisible(onFollowingButtonClicked)
            null -> ButtonState.FollowHidden
        }
        val balloonState = when {
            // The balloon is shown only when the item asks for the coaching view.
            item.shouldShowCoachingView -> BalloonState.Visible(onCoachingBalloonClicked)
            else -> BalloonState.BalloonHidden
        }
        setAppearance(
            0.2f,
            false,
            item.velveViaSummary.title,
            buttonState,
            balloonState
        )
    }
}
