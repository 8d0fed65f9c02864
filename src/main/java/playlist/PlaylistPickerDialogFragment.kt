/*
 * Lets the user pick a playlist in a bottom sheet and turns the pick into an add, copy or move on
 * PlaylistSelectViewModel, chosen by the PlaylistTarget passed in the arguments. The view model's
 * playlists result fills the list. Its commands post a PlaylistPickerOutcome to the parent
 * FragmentManager under the caller's request code and close the sheet, and its error flows are
 * shown by PlaylistErrorHandler. A playlist made in the child create sheet is selected as if it
 * had been tapped. binding and choiceSection exist only between onCreateView and onDestroyView,
 * and the target is kept on the view model.
 */
package playlist

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.adapter.ExpandedBottomSheetDialog
import app.binding.PlaylistSelectSheetBinding
import app.download.MediaSource
import app.library.playlist.PlaylistInLibrary
import app.playlist.PlaylistKind
import app.premiumuser.LoginUserPreferences
import app.styles.collectIn
import app.styles.createLogger
import callback.ReasonCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter
import jp.solveren.melrotia.ui.common.ScrollEnabledSwitchableLinearLayoutManager
import premium.ui.EvvoTraLeadDialog

/**
 * プレイリスト選択ダイアログ。
 * 選んだプレイリストに動画を追加する、または他のプレイリストのアイテムをコピー・移動する。
 * 結果は PlaylistPickerResult が登録したリクエストコードで親の FragmentManager に返す。
 */
class PlaylistPickerDialogFragment : BottomSheetDialogFragment() {

    /**
     * 呼び出し元の機能。ログの種類を決める。
     */
    enum class TargetKind {
        WATCH,
        OPTION_MENU,
        PLAYLIST_EDIT,
    }

    /**
     * 選んだプレイリストが受け取るもの。
     */
    sealed class PlaylistTarget : Serializable {
        abstract val kind: TargetKind

        /**
         * 一覧から外すプレイリスト (アイテムの元のプレイリスト) の ownerPlaylist の ID
         */
        abstract val excludedId: Long?

        /**
         * あとで見るに入れられるのは動画1件の追加だけ
         */
        val allowWatchLater: Boolean
            get() = this is Media

        /**
         * Only Media may have no playlist to exclude.
         */
        data class Media(
            val mediaSource: MediaSource,
            override val excludedId: Long?,
            override val kind: TargetKind,
        ) : PlaylistTarget()

        data class Copy(
            val fromPlaylistId: Long,
            val playlistItemIds: List<Long>,
            override val kind: TargetKind,
        ) : PlaylistTarget() {
            /**
             * Copy and Move always hide their own source playlist from the list.
             */
            override val excludedId: Long
                get() = fromPlaylistId
        }

        data class Move(
            val fromPlaylistId: Long,
            val playlistItemIds: List<Long>,
            override val kind: TargetKind,
        ) : PlaylistTarget() {
            override val excludedId: Long
                get() = fromPlaylistId
        }
    }

    /**
     * Serializable so that it can be put in the result bundle under "result_data".
     */
    sealed class PlaylistPickerOutcome : Serializable {
        /**
         * Added carries no count; Copied and Moved carry the count from the view model's command.
         */
        object Added : PlaylistPickerOutcome()
        data class Copied(val count: Int) : PlaylistPickerOutcome()
        data class Moved(val count: Int) : PlaylistPickerOutcome()
    }

    companion object Factory {
        /**
         * These are argument keys; REQUEST_KEY_CREATE is the child result key for the create
         * sheet.
         */
        private const val KEY_REQUEST_CODE = "request_code"
        private const val KEY_TARGET = "target"
        private const val REQUEST_KEY_CREATE = "playlist_create_from_playlist_picker"

        fun newInstance(requestCode: String, target: PlaylistTarget): PlaylistPickerDialogFragment {
            val fragment = PlaylistPickerDialogFragment()
            // The target travels as Serializable, and notifyResult reads the request code back to
            // use as the result key.
            fragment.arguments = bundleOf(
                KEY_REQUEST_CODE to requestCode,
                KEY_TARGET to target,
            )
            return fragment
        }
    }

    /**
     * Scoped to this fragment. onCreate puts the target on it, and select reads it from there.
     */
    private val viewModel by viewModels<PlaylistSelectViewModel>()
    private var binding: PlaylistSelectSheetBinding? = null
    private var choiceSection: PlaylistChoiceSection? = null

    /**
     * Read from the stored login info on each use; no user info counts as not premium.
     */
    private val isPremiumUser: Boolean
        get() = LoginUserPreferences(requireContext()).userInfo?.isPremium ?: false

    private val limitListener = object : ReasonCallback<PlaylistErrorHandler.ErrorAction> {
        // The reason is ignored: every limit error opens the same premium lead dialog on the
        // activity's FragmentManager.
        override fun notify(reason: PlaylistErrorHandler.ErrorAction) {
            EvvoTraLeadDialog.newInstance(
                "premium_merit_lead_from_playlist_picker",
                EvvoTraLeadDialog.EvvoTraType.MYLIST_ITEM_REGISTRATION_COUNT
            ).show(requireActivity().supportFragmentManager, EvvoTraLeadDialog::class.simpleName)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ExpandedBottomSheetDialog(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later use the typed getSerializable, and older versions cast. A missing or
        // foreign value gives null, and select then only dismisses.
        val target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(KEY_TARGET, PlaylistTarget::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(KEY_TARGET) as? PlaylistTarget
        }
        viewModel.target = target

        // 新規作成したプレイリストをそのまま選んだものとして扱う
        childFragmentManager.setFragmentResultListener(REQUEST_KEY_CREATE, this) { _, result ->
            val created = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The same version split applies to the create sheet's result, read under
                // result_data; a null result selects nothing.
                result.getSerializable("result_data", PlaylistCreateBottomSheet.RequestResult::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getSerializable("result_data") as? PlaylistCreateBottomSheet.RequestResult
            }
            // A newly created playlist is never treated as watch later.
            created?.let { select(it.ownerPlaylistId, isWatchLater = false) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bindingOwn = PlaylistSelectSheetBinding.inflate(inflater, container, false)
        // Kept in a field for onViewCreated and cleared in onDestroyView.
        binding = bindingOwn
        val layoutManager = ScrollEnabledSwitchableLinearLayoutManager(bindingOwn.list.context)
        bindingOwn.list.layoutManager = layoutManager
        // The skeleton row count comes from resources, and retry reloads the list.
        choiceSection = PlaylistChoiceSection(
            bindingOwn.list,
            layoutManager,
            resources.getInteger(R.integer.playlist_picker_skeleton_count),
            PlaylistChoiceErrorMessageResolver(),
            object : BlankOrErrorAdapter.RetryListener {
                override fun onRetry() {
                    viewModel.loadPlaylists()
                }
            },
            object : PlaylistChoiceSection.EventListener {
                override fun onNewPlaylistClicked() {
                    // Shown in childFragmentManager so that its result reaches the listener set in
                    // onCreate.
                    PlaylistCreateBottomSheet.newInstance(REQUEST_KEY_CREATE)
                        .show(childFragmentManager, PlaylistCreateBottomSheet::class.simpleName)
                }

                override fun onWatchLaterClicked() {
                    // Does nothing until the playlists have loaded and one of them is watch later.
                    watchLaterPlaylist?.let { select(it.ownerPlaylist.id, isWatchLater = true) }
                }

                override fun onItemClicked(item: PlaylistInLibrary) {
                    // Watch later is decided from the playlist's type, not from which row was
                    // tapped.
                    select(
                        item.ownerPlaylist.id,
                        item.playlistWithOwner.playlist.type == PlaylistKind.WATCH_LATER
                    )
                }
            }
        )
        return bindingOwn.root
    }

    /**
     * Set on each successful load, and stays null when the user has no watch-later playlist.
     */
    private var watchLaterPlaylist: PlaylistInLibrary? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.toolbar.setTitle(getString(R.string.playlist_select_title))
        binding.toolbar.toolbar.apply {
            navigationIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_common_cross_back)
            navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.toolbar_text))
            // The back icon closes the sheet without posting a result.
            setNavigationOnClickListener { dismiss() }
        }

        viewModel.playlists.observe(viewLifecycleOwner) { result ->
            result.onSuccess { playlists ->
                // あとで見るは専用の行で、それ以外は新規作成の行の後に並べる
                watchLaterPlaylist = playlists.firstOrNull {
                    it.playlistWithOwner.playlist.type == PlaylistKind.WATCH_LATER
                }
                // Row order example: playlists [A, WL, B], where WL is of type WATCH_LATER, give
                // New, WatchLater, A, B; without a watch-later playlist the rows are New, A, B.
                val items = mutableListOf<PlaylistListItem>(PlaylistListItem.NewPlaylistItem)
                if (watchLaterPlaylist != null) {
                    items.add(PlaylistListItem.WatchLaterItem)
                }
                // Filtered by equality, so when there is no watch-later playlist every playlist is
                // kept.
                playlists.filter { it != watchLaterPlaylist }
                    .forEach { items.add(PlaylistListItem.ExistingPlaylist(it)) }
                choiceSection?.setContent(items)
            }.onFailure {
                // An error replaces the list with a message resolved for the current context.
                choiceSection?.showError(PlaylistChoiceErrorMessageResolver().resolve(context, it))
            }
        }
        // Submitting and loading both drive the same progress view.
        viewModel.submittingFlag.observe(viewLifecycleOwner) { binding.progress.isVisible = it }
        viewModel.loadingFlag.observe(viewLifecycleOwner) { binding.progress.isVisible = it }

        // Each command maps to one outcome, which is posted to the parent before the sheet closes.
        viewModel.commands.collectIn(viewLifecycleOwner) { command ->
            notifyResult(
                when (command) {
                    is PlaylistSelectViewModel.Command.Add -> PlaylistPickerOutcome.Added
                    is PlaylistSelectViewModel.Command.Copy -> PlaylistPickerOutcome.Copied(command.count)
                    is PlaylistSelectViewModel.Command.Move -> PlaylistPickerOutcome.Moved(command.count)
                }
            )
            dismiss()
        }
        // Add, copy and move errors each go to their own PlaylistErrorHandler method with the
        // premium state, and limit errors reach limitListener.
        viewModel.addErrors.collectIn(viewLifecycleOwner) {
            PlaylistErrorHandler().showAddError(requireActivity(), it, isPremiumUser, createLogger(), limitListener)
        }
        viewModel.copyErrors.collectIn(viewLifecycleOwner) {
            PlaylistErrorHandler().showCopyError(requireActivity(), it, isPremiumUser, createLogger(), limitListener)
        }
        viewModel.moveErrors.collectIn(viewLifecycleOwner) {
            PlaylistErrorHandler().showMoveError(requireActivity(), it, isPremiumUser, createLogger(), limitListener)
        }

        // Loaded on every view creation, so a recreated view fetches the list again.
        viewModel.loadPlaylists()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that no view reference outlives the view.
        choiceSection = null
        binding = null
    }

    private fun select(ownerPlaylistId: Long, isWatchLater: Boolean) {
        // The target kind picks the view model call, and a missing target just closes the sheet.
        when (val target = viewModel.target) {
            is PlaylistTarget.Media -> viewModel.addPlaylistItem(target.mediaSource, ownerPlaylistId, isWatchLater)
            is PlaylistTarget.Copy -> viewModel.copyPlaylistItems(target.fromPlaylistId, ownerPlaylistId, target.playlistItemIds)
            is PlaylistTarget.Move -> viewModel.movePlaylistItems(target.fromPlaylistId, ownerPlaylistId, target.playlistItemIds)
            null -> dismiss()
        }
    }

    // The request code given to newInstance is the fragment result key.
    private fun notifyResult(outcome: PlaylistPickerOutcome) {
        // Without a request code no result is posted.
        arguments?.getString(KEY_REQUEST_CODE)?.let { requestCode ->
            parentFragmentManager.setFragmentResult(requestCode, bundleOf("result_data" to outcome))
        }
    }
}
