/*
 * A bottom sheet offering pin, unpin or hide for one library playlist. newInstance packs the
 * target id, title, pinned flag, local-list flag and request code into the arguments, and onCreate
 * reads them back into fields. onViewCreated shows pin or unpin depending on the pinned flag, and
 * hides the hide action for local lists. Any tap sends a Result through the parent fragment
 * manager under the request code, then dismisses the sheet.
 */
package app.library

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.playlist.PlaylistKind
import app.binding.BottomSheetLibraryPlaylistBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.autoCleared
import kotlinx.parcelize.Parcelize
import app.library.playlist.PlaylistInLibrary
import app.ui.util.setSafeClickListener

class PlaylistActionSheet : BottomSheetDialogFragment() {

    /**
     * Sent back as a Parcelable, so the listener can tell the action apart by subtype and read the
     * id it applies to.
     */
    sealed class Result : Parcelable {
        @Parcelize
        data class Pin(val uniquePlaylistId: UniquePlaylistId) : Result()

        @Parcelize
        data class UnPin(val uniquePlaylistId: UniquePlaylistId) : Result()

        @Parcelize
        data class Hidden(val uniquePlaylistId: UniquePlaylistId) : Result()
    }

    private var binding by autoCleared<BottomSheetLibraryPlaylistBinding>()

    private var playlistId: UniquePlaylistId? = null
    private var playlistTitle: String? = null
    private var playlistPinned: Boolean? = null
    private var localList: Boolean? = null
    private var requestCode: String? = null

    override fun getTheme(): Int = R.style.rounded_corner_bottom_sheet_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 33 and above the typed getParcelable is used. Older versions fall back to the
        // deprecated untyped call plus a safe cast, so a value of another type leaves playlistId
        // null.
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(ARG_PLAYLIST, UniquePlaylistId::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>(ARG_PLAYLIST) as? UniquePlaylistId
            }
        }?.let {
            playlistId = it
        }
        arguments?.getString(ARG_PLAYLIST_TITLE)?.let {
            playlistTitle = it
        }
        // getBoolean returns false for a missing key rather than null, so once arguments exist
        // these fields are always set.
        arguments?.getBoolean(ARG_PLAYLIST_IS_PINNED)?.let {
            playlistPinned = it
        }
        arguments?.getBoolean(ARG_IS_LOCAL_LIST)?.let {
            localList = it
        }
        arguments?.getString(ARG_REQUEST_CODE)?.let {
            requestCode = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return BottomSheetLibraryPlaylistBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = playlistTitle
        // With no arguments, the sheet behaves as if the playlist is not pinned.
        val isPinned = playlistPinned ?: false

        binding.pinButton.setSafeClickListener {
            playlistId?.let {
                sendResult(Result.Pin(it))
            }
        }
        // Exactly one of pinButton and unpinButton is visible, so the user can only pick the
        // action that changes the current state.
        binding.pinButton.visibility = if (isPinned) View.GONE else View.VISIBLE

        binding.unpinButton.setSafeClickListener {
            playlistId?.let {
                sendResult(Result.UnPin(it))
            }
        }
        binding.unpinButton.visibility = if (isPinned) View.VISIBLE else View.GONE

        binding.hiddenLabel.setSafeClickListener {
            playlistId?.let {
                sendResult(Result.Hidden(it))
            }
        }
        // Only an explicit true hides this action. A null localList, which happens when arguments
        // are absent, leaves it visible.
        binding.hiddenLabel.visibility = if (localList == true) View.GONE else View.VISIBLE
    }

    /**
     * Posts the result under the request code, where a listener registered on the parent fragment
     * manager for that key receives it.
     */
    private fun sendResult(result: Result) {
        requestCode?.let {
            val data = Bundle()
            data.putParcelable(KEY_RESULT_DATA, result)
            parentFragmentManager.setFragmentResult(it, data)
        }
        // Runs even when requestCode is null, so the sheet closes whether or not a result was
        // sent.
        dismiss()
    }

    companion object {
        private const val ARG_PLAYLIST = "unique_playlist_id"
        private const val ARG_PLAYLIST_TITLE = "playlist_title"
        private const val ARG_PLAYLIST_IS_PINNED = "is_playlist_pinned"
        private const val ARG_IS_LOCAL_LIST = "is_local_list"
        private const val ARG_REQUEST_CODE = "request_code"
        private const val KEY_RESULT_DATA = "result_data"

        /**
         * The returned sheet still has to be shown by the caller. Its result arrives through the
         * parent fragment manager under requestCode.
         */
        fun newInstance(
            requestCode: String,
            playlistInLibrary: PlaylistInLibrary
        ): PlaylistActionSheet = PlaylistActionSheet().apply {
            arguments = Bundle().apply {
                putString(ARG_REQUEST_CODE, requestCode)
                // The action targets ownerPlaylist.id, while the title and kind come from
                // the playlist row.
                putParcelable(ARG_PLAYLIST, UniquePlaylistId(playlistInLibrary.ownerPlaylist.id))
                putString(ARG_PLAYLIST_TITLE, playlistInLibrary.playlistWithOwner.playlist.title)
                putBoolean(ARG_PLAYLIST_IS_PINNED, playlistInLibrary.ownerPlaylist.isPinned)
                putBoolean(ARG_IS_LOCAL_LIST, playlistInLibrary.playlistWithOwner.playlist.type == PlaylistKind.LOCALLIST)
            }
        }
    }
}
