/*
 * Builds the following-users section of the library: a horizontal list of followed users with its
 * blank, offline and error states, a button container, an add-playlist button and a playlist sort
 * spinner. Every user action is forwarded to one listener, which may be set after construction.
 * renderFollowingUsers chooses between the list and a blank or error state from a Result, and
 * setEmptyVisible toggles a skeleton placeholder. The spinner starts at the stored playlist order,
 * and its first selection callback is flagged as the initial one so the listener can tell it from
 * a user choice.
 */
package app.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.LibraryHeaderBinding
import app.following.FollowingUserErrorMessage
import app.following.LibraryFollowingUserListAdapter
import app.following.LibraryFollowingUserListItem
import followinguser.FollowingUserSyncService
import app.preferences.LibrarySettings
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorState
import jp.solveren.melrotia.ui.common.CommonSectionHeaderView
import jp.solveren.melrotia.ui.common.view.LibraryButtonContainer

class FollowingUsersView(context: Context) : ConstraintLayout(context) {

    /**
     * Receives each action from this view; while it is null, actions are dropped.
     */
    interface FollowingUsersListener {

        fun onPrimaryAction()

        fun onSecondaryAction()

        fun onUserSelected(userId: Long)

        fun onRetryRequested()

        fun onSortSelected(selectedItem: PlaylistOrder, initialSelection: Boolean)

        fun onHeaderClick()
    }

    /**
     * Plain string adapter using the shared spinner row layout for the sort labels.
     */
    class SortSpinnerAdapter(
        context: Context,
        listItem: List<String>
    ) : ArrayAdapter<String>(context, R.layout.common_spinner, listItem)

    /**
     * Set true just before the spinner listener is installed and cleared after the first callback,
     * so only the first onSortSelected call passes true.
     */
    private var isInitialSelection = false
    private val followingAdapter = LibraryFollowingUserListAdapter()
    private val binding =
        LibraryHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: FollowingUsersListener? = null

    val libraryPinCoachingAnchorView: View
        get() = binding.buttonContainer

    init {
        // A tap on a followed user forwards that user's id.
        followingAdapter.onClickListener = {
            listener?.onUserSelected(it)
        }
        setUpViews()
    }

    internal fun renderFollowingUsers(followingUsersResult: Result<List<LibraryFollowingUserListItem>>) {
        followingUsersResult.onSuccess { followingUsers ->
            if (followingUsers.isEmpty()) {
                // An empty success shows the no-following blank message and hides the list instead
                // of showing an empty row.
                binding.followingUsersEmptyOrErrorView.setBlankOrErrorState(
                    BlankOrErrorState(
                        state = BlankOrErrorState.State.Blank,
                        message = context.getString(R.string.library_no_following_users),
                        textColor = R.color.library_blank_or_error_text
                    )
                )
                binding.followingUsersList.visibility = View.GONE
            } else {
                // Contents are set only for a non-empty list, so after an empty result the adapter
                // still holds its previous contents, hidden.
                followingAdapter.setContents(followingUsers)
                binding.followingUsersEmptyOrErrorView.hide()
                binding.followingUsersList.visibility = View.VISIBLE
            }
        }
        followingUsersResult.onFailure {
            binding.followingUsersList.visibility = View.GONE
            // A SyncUnavailableException gets a blank state with the offline message; any other
            // error gets a failure state with an icon color and a message built by
            // FollowingUserErrorMessage.
            binding.followingUsersEmptyOrErrorView.setBlankOrErrorState(
                if (it is FollowingUserSyncService.SyncUnavailableException) {
                    BlankOrErrorState(
                        state = BlankOrErrorState.State.Blank,
                        message = context.getString(R.string.library_following_users_offline),
                        textColor = R.color.library_blank_or_error_text
                    )
                } else {
                    BlankOrErrorState(
                        state = BlankOrErrorState.State.Failure,
                        message = FollowingUserErrorMessage().getErrorMessage(context, it),
                        iconColor = R.color.library_blank_or_error_icon,
                        textColor = R.color.library_blank_or_error_text
                    )
                }
            )
        }
    }

    /**
     * Showing the skeleton also hides the list, but hiding the skeleton does not bring the list
     * back; renderFollowingUsers does that.
     */
    fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            binding.followingUsersList.visibility = View.GONE
        }
        binding.followingUsersSkeleton.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setUpViews() {
        binding.followingUsersHeader.eventListener = object : CommonSectionHeaderView.EventListener {
            override fun onReadMoreClicked() {
                listener?.onHeaderClick()
            }
        }

        // The list scrolls horizontally and uses the shared adapter whose click handler was set in
        // init.
        binding.followingUsersList.apply {
            val context = context
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = followingAdapter
        }

        binding.buttonContainer.eventListener = object : LibraryButtonContainer.ButtonEventListener {
            override fun onWatchLaterClick() {
                listener?.onPrimaryAction()
            }

            override fun onLorriTroClick() {
                listener?.onSecondaryAction()
            }
        }

        binding.playlistTitle.setTextColor(
            ContextCompat.getColor(context, R.color.library_text)
        )

        binding.addPlaylistButton.background = ContextCompat.getDrawable(
            binding.addPlaylistButton.context,
            R.drawable.library_add_playlist_button_background
        )
        binding.addPlaylistButton.setImageResource(R.drawable.ic_library_add_playlist)
        // The add-playlist button reports onRetryRequested after notPressTwice is called on it.
        binding.addPlaylistButton.setOnClickListener {
            it.notPressTwice()

            listener?.onRetryRequested()
        }

        binding.sortSpinner.adapter = SortSpinnerAdapter(
            binding.sortSpinner.context,
            PlaylistOrder.getLabels(binding.sortSpinner.context)
        ).apply {
            setDropDownViewResource(R.layout.common_spinner_dropdown)
        }
        binding.sortSpinner.backgroundTintList = ContextCompat.getColorStateList(
            binding.sortSpinner.context,
            R.color.common_spinner_icon
        )
        val librarySettings = LibrarySettings(binding.sortSpinner.context)
        // Spinner positions must follow PlaylistOrder ordinals, because the stored order is
        // selected by ordinal and a chosen position is mapped back through values().
        binding.sortSpinner.setSelection(librarySettings.playlistsOrder.ordinal)
        // Set after setSelection and before the listener is attached, so the first callback is
        // flagged as initial.
        isInitialSelection = true
        binding.sortSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // For example, with the stored order at ordinal 2, a first callback at position 2
                // passes values()[2] with true; later picks pass false.
                listener?.onSortSelected(PlaylistOrder.values()[position], isInitialSelection)
                isInitialSelection = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }

        }
    }
}
