/*
 * A bottom sheet menu for one library playlist that lets the user pin, unpin or hide it and hands
 * the choice back through the parent fragment manager. newInstance packs the playlist id, title,
 * pin flag, local-list flag and a request code into the arguments. onCreate unpacks them into
 * nullable fields, and onViewCreated uses those fields to set the title and decide which buttons
 * show. Each button click builds a PlaylistMenuResult, which dispatchResult posts under the
 * request code before dismissing the sheet.
 */
package jp.solveren.melrotia.ui.library

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import delegate.viewBinding
import app.library.UniquePlaylistId
import app.playlist.PlaylistKind
import extension.onClick
import app.binding.BottomSheetLibraryPlaylistBinding
import kotlinx.parcelize.Parcelize
import librarymodel.PlaylistItem

class LibraryPlaylistMenuBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(
            requestCode: String,
            playlistInLibrary: PlaylistItem
        ): LibraryPlaylistMenuBottomSheetDialog {
            val fragment = LibraryPlaylistMenuBottomSheetDialog()
            fragment.arguments = Bundle().apply {
                putString("request_code", requestCode)
                putParcelable(
                    "unique_playlist_id",
                    UniquePlaylistId(playlistInLibrary.entry.id)
                )
                putString("playlist_title", playlistInLibrary.playlist.summary.title)
                putBoolean("is_playlist_pinned", playlistInLibrary.entry.isPinned)
                // True only for the PlaylistKind.LOCALLIST type; onViewCreated uses it to hide the
                // hide button.
                putBoolean("is_local_list", playlistInLibrary.playlist.summary.type == PlaylistKind.LOCALLIST)
            }
            return fragment
        }
    }

    private var binding by viewBinding<BottomSheetLibraryPlaylistBinding>()
    private var requestCode: String? = null

    private var playlistTitle: String? = null
    private var isPlaylistPinned: Boolean? = null
    private var isLocalList: Boolean? = null
    private var uniquePlaylistId: UniquePlaylistId? = null

    override fun getTheme(): Int {
        return 2132018422
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // API 33 and above use the typed overload. Older versions use the deprecated untyped
            // call with a safe cast, so a value of another type leaves the id unset.
            val id = if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable(
                    "unique_playlist_id",
                    UniquePlaylistId::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("unique_playlist_id") as? UniquePlaylistId
            }
            id?.let { _ ->
                uniquePlaylistId = id
            }
        }
        arguments?.getString("playlist_title")?.let {
            playlistTitle = it
        }
        // getBoolean returns false for a missing key, so this flag stays null only when there are
        // no arguments at all.
        arguments?.getBoolean("is_playlist_pinned")?.let {
            isPlaylistPinned = it
        }
        arguments?.getBoolean("is_local_list")?.let {
            isLocalList = it
        }

        arguments?.let {
            it.getString("request_code")?.let { code ->
                requestCode = code
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetLibraryPlaylistBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // タイトル設定
        binding.title.text = playlistTitle

        // A missing flag counts as not pinned, which shows the pin button and hides the unpin
        // button.
        val isPinned = isPlaylistPinned ?: false

        // ピン留めする
        binding.pinButton.also {
            it.onClick {
                // Without an id the click does nothing and the sheet stays open, because
                // dispatchResult, and with it dismiss, is never reached.
                this@LibraryPlaylistMenuBottomSheetDialog.uniquePlaylistId?.let { uniquePlaylistId ->
                    dispatchResult(PlaylistMenuResult.Pin(uniquePlaylistId))
                }
            }
            it.isVisible = !isPinned
        }

        // ピン留めを解除する
        binding.unpinButton.also {
            it.onClick {
                this@LibraryPlaylistMenuBottomSheetDialog.uniquePlaylistId?.let { uniquePlaylistId ->
                    dispatchResult(PlaylistMenuResult.UnPin(uniquePlaylistId))
                }
            }
            it.isVisible = isPinned
        }

        // 非表示
        binding.hideButton.also {
            it.onClick {
                this@LibraryPlaylistMenuBottomSheetDialog.uniquePlaylistId?.let { uniquePlaylistId ->
                    dispatchResult(PlaylistMenuResult.Hidden(uniquePlaylistId))
                }
            }
            // The button is shown unless the flag is exactly true, so a null flag keeps it
            // visible.
            it.isVisible = isLocalList != true
        }
    }

    /**
     * Wraps the result under "result_data" and posts it keyed by the request code, so only a
     * listener registered with that same code receives it. With no request code nothing is sent,
     * but the sheet is still dismissed.
     */
    private fun dispatchResult(requestResult: PlaylistMenuResult) {
        requestCode?.let { code ->
            Bundle().let {
                it.putParcelable("result_data", requestResult)
                parentFragmentManager.setFragmentResult(code, it)
            }
        }
        dismiss()
    }

    sealed class PlaylistMenuResult : Parcelable {
        @Parcelize
        data class Pin(val uniquePlaylistId: UniquePlaylistId) : PlaylistMenuResult()

        @Parcelize
        data class UnPin(val uniquePlaylistId: UniquePlaylistId) : PlaylistMenuResult()

        @Parcelize
        data class Hidden(val uniquePlaylistId: UniquePlaylistId) : PlaylistMenuResult()
    }
}
