/*
 * Shows a bottom-sheet menu for one media entry and reports the chosen action back to the fragment
 * that opened it. A caller builds it with newInstance, passing a request code and a MenuTarget.
 * onCreate moves both into the ViewModel and empties the arguments. onViewCreated wires the items
 * and sets the title and each item's visibility from the target's flag methods. Each click turns
 * the target into a MenuResult, which sendResult posts through the parent FragmentManager under
 * the request code before closing the sheet.
 */
package jp.solveren.melrotia.ui.menu.media

import app.download.MediaSource as MediaWrapper
import app.ui.util.notPressTwice
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.ui.common.autoCleared
import playhistory.PlayHistoryItem
import app.video.owner.Video as MediaEntry
import app.video.owner.VideoOwner
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import jp.solveren.melrotia.R
import app.binding.BottomSheetMediaListItemMenuBinding
import jp.solveren.melrotia.ui.OwnerRouter
import app.styles.attachCrashlyticsObserver
import player.PlaybackOwner
import app.uservideos.Video as MediaItem
import app.playlist.PlaylistKind as PlaylistType
import app.library.playlist.ItemInPlaylist as PlaylistItem

class MediaListItemMenuBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView and read by setupClickListeners and bindViewState, so those two may
     * run only after onCreateView; onViewCreated keeps that order.
     */
    private var binding: BottomSheetMediaListItemMenuBinding by autoCleared()
    /**
     * onCreate clears the arguments once it has read them, so this ViewModel holds the only copy
     * of the request code and target that the handlers and bindViewState use. A viewModels()
     * instance outlives a configuration change, so a re-created sheet keeps both values even
     * though its arguments are then empty.
     */
    private val viewModel: MediaListItemMenuViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing request code leaves the ViewModel's code unset; sendResult then posts
            // nothing but still dismisses.
            it.getString(KEY_REQUEST_CODE)?.let { requestCode ->
                viewModel.setRequestCode(requestCode)
            }

            // From API 33 (TIRAMISU) the typed getSerializable overload is used. Older releases
            // use the deprecated untyped call with an as? cast, which gives null for a stored
            // value of another type.
            val target: MenuTarget? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(KEY_REQUEST_DATA, MenuTarget::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable(KEY_REQUEST_DATA) as? MenuTarget
                }
            // A null target leaves the ViewModel without one. bindViewState then binds nothing and
            // most handlers send nothing, while the muted-owner handler still sends a result with
            // a null owner.
            target?.let { data ->
                viewModel.setTarget(data)
            }
            // 読み込んだ引数は破棄する
            it.clear()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself; this assignment is what gives binding a value before onViewCreated.
        binding = BottomSheetMediaListItemMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        attachCrashlyticsObserver("MediaListItemMenuBottomSheetDialog")

        setupClickListeners()

        // Title and visibility are bound once, from the target as it stands when the view is
        // created; nothing in this class binds them again later.
        bindViewState()
    }

    override fun getTheme(): Int {
        return R.style.Theme_MelroTia_BottomSheetDialog
    }

    /**
     * Each item handler follows one pattern: call notPressTwice on the tapped view, read the
     * target from the ViewModel, build a MenuResult and pass it to sendResult, which dismisses.
     * When a handler cannot build its result it sends nothing, and because dismiss lives in
     * sendResult, the sheet stays open.
     */
    private fun setupClickListeners() {
        // ダイアログのメニュー項目
        binding.addWatchLater.setOnClickListener { onAddWatchLaterClick(it) }
        binding.addPlaylist.setOnClickListener { onAddPlaylistClick(it) }
        binding.playWithVideoApp.setOnClickListener { onPlayWithVideoAppClick(it) }
        binding.showOwner.setOnClickListener { onShowOwnerClick(it) }
        binding.showMutedOwner.setOnClickListener { onShowMutedOwnerClick(it) }
        binding.share.setOnClickListener { onShareClick(it) }
        binding.continuousPlayFromThisMedia.setOnClickListener { onContinuousPlayClick(it) }
        binding.restartCache.setOnClickListener { onRestartCacheClick(it) }
        binding.deleteItem.setOnClickListener { onDeleteFromPlaylistClick(it) }
        // These two items are bound through setSafeClickListener instead of setOnClickListener. Like
        // the others, their handlers call checkClick first.
        binding.deleteLike.setSafeClickListener {
            // This item is visible only for a LorriTroItemMenu (through isMutable), but the
            // handler itself accepts any target that has a media id.
            it.notPressTwice()
            viewModel.getTarget()?.getMediaId()?.let { mediaId ->
                sendResult(MenuResult.DeleteLike(mediaId))
            }
        }
        binding.deleteHistory.setSafeClickListener {
            // Only a PlayHistoryItemMenu yields a result. The cast gives null for every other
            // subtype, so nothing is sent and the sheet stays open.
            it.notPressTwice()
            (viewModel.getTarget() as? MenuTarget.PlayHistoryItemMenu)
                ?.item
                ?.let { item ->
                    sendResult(MenuResult.DeleteFromHistory(item))
                }
        }
    }

    /**
     * A target whose getOwner returns null, such as a playlist entry without owner info, sends
     * nothing and leaves the sheet open.
     */
    private fun onShowOwnerClick(view: View) {
        view.notPressTwice()
        viewModel.getTarget()?.getOwner()?.let {
            sendResult(
                MenuResult.ShowOwner(it)
            )
        }
    }

    /**
     * Unlike the other handlers, this one always calls sendResult, so the ShowMutedOwner result
     * carries null when there is no target or the target has no owner.
     */
    private fun onShowMutedOwnerClick(view: View) {
        view.notPressTwice()
        val target = viewModel.getTarget()
        sendResult(
            MenuResult.ShowMutedOwner(target?.getOwner())
        )
    }

    /**
     * Both the title and the media id must be non-null. The title also needs an attached context,
     * so a detached fragment sends nothing.
     */
    private fun onShareClick(view: View) {
        view.notPressTwice()
        val target = viewModel.getTarget()
        val title = context?.let { target?.getDisplayTitle(it) }
        val mediaId = viewModel.getTarget()?.getMediaId()
        title?.let {
            mediaId?.let {
                sendResult(MenuResult.Share(title, mediaId))
            }
        }
    }

    private fun onContinuousPlayClick(view: View) {
        view.notPressTwice()
        viewModel.getTarget()?.getMediaId()?.let { mediaId ->
            sendResult(MenuResult.ContinuousPlayFromThisMedia(mediaId))
        }
    }

    /**
     * Needs a PlaylistItemMenu whose entry still has media. The result pairs that media's id with
     * the entry's playlistId, read from item.item.
     */
    private fun onRestartCacheClick(view: View) {
        view.notPressTwice()
        (viewModel.getTarget() as? MenuTarget.PlaylistItemMenu)?.let {
            it.item.mediaWithOwner?.media?.let { video ->
                sendResult(MenuResult.RestartCache(video.id, it.item.item.playlistId))
            }
        }
    }

    /**
     * Any PlaylistItemMenu qualifies here, including deleted, private or media-less entries,
     * because the whole playlist item is passed on rather than its media. The item's visibility
     * comes from isLikeable.
     */
    private fun onDeleteFromPlaylistClick(view: View) {
        view.notPressTwice()
        (viewModel.getTarget() as? MenuTarget.PlaylistItemMenu)
            ?.item
            ?.let { item ->
                sendResult(MenuResult.DeleteFromPlaylist(item))
            }
    }

    /**
     * For a PlaylistItemMenu without media, getMediaWrapper is null and nothing is sent; every
     * other subtype always yields a wrapper.
     */
    private fun onAddWatchLaterClick(view: View) {
        view.notPressTwice()
        viewModel.getTarget()?.getMediaWrapper()?.let { wrapper ->
            sendResult(MenuResult.AddWatchLater(wrapper))
        }
    }

    /**
     * Builds the same wrapper as the watch-later item; only the result type differs.
     */
    private fun onAddPlaylistClick(view: View) {
        view.notPressTwice()
        viewModel.getTarget()?.getMediaWrapper()?.let { wrapper ->
            sendResult(MenuResult.AddPlaylist(wrapper))
        }
    }

    /**
     * Needs only a media id, which comes from the same getMediaId lookup as continuous play and
     * delete-like.
     */
    private fun onPlayWithVideoAppClick(view: View) {
        view.notPressTwice()
        viewModel.getTarget()?.getMediaId()?.let { mediaId ->
            sendResult(MenuResult.PlayWithVideoApp(mediaId))
        }
    }

    /**
     * With no target nothing is bound, so every item keeps the visibility and text it has in the
     * layout.
     */
    private fun bindViewState() {
        viewModel.getTarget()?.let { target ->
            binding.title.text = context?.let { target.getDisplayTitle(it) }
            // Each item's visibility comes from one flag method, and the pairing does not follow
            // the method names. isSharable drives watch-later, isDeletable drives add-to-playlist,
            // isDownloadable drives share, isRemovable drives continuous play, isMutable drives
            // delete-like and isLikeable drives delete-from-playlist. Example: a
            // TempVideoListItemMenu hides watch-later (isSharable is false) but shows
            // add-to-playlist when its video is not muted.
            binding.addWatchLater.visibility = target.isSharable().toVisibility()
            binding.addPlaylist.visibility = target.isDeletable().toVisibility()
            binding.playWithVideoApp.visibility = target.isPlayable().toVisibility()
            // Shown only when the target has an owner with an identifier and isOwnerMenuVisible
            // accepts both the subtype and that owner.
            binding.showOwner.visibility = target.isOwnerMenuVisible().toVisibility()
            // The muted-owner item appears only when isPrivate is true, which happens only for the
            // media-item types whose owner is muted. For such a target every other item computed
            // below is hidden.
            binding.showMutedOwner.visibility = target.isPrivate().toVisibility()
            // Falls back to the muted-user string when the target has no owner.
            binding.showMutedOwner.text =
                target.getOwner()?.name ?: run { getString(R.string.global_muted_user) }
            binding.share.visibility = target.isDownloadable().toVisibility()
            // Only a SearchResultItemMenu whose video is not muted shows continuous play;
            // isRemovable is false for every other subtype.
            binding.continuousPlayFromThisMedia.visibility = target.isRemovable().toVisibility()
            binding.deleteHistory.visibility = target.isHistoryItem().toVisibility()
            binding.deleteLike.visibility = target.isMutable().toVisibility()
            // Shown only for a PlaylistItemMenu whose playlist type supports custom sort.
            binding.deleteItem.visibility = target.isLikeable().toVisibility()
            // Shown only for a PlaylistItemMenu created with isRestartCacheVisible true whose
            // entry gives false from isOwnerPlaylist.
            binding.restartCache.visibility = target.isRestartable().toVisibility()
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden items take no space in the sheet.
     */
    private fun Boolean.toVisibility(): Int {
        return if (this) View.VISIBLE else View.GONE
    }

    /**
     * The request code doubles as the fragment-result key. The opener receives the bundle by
     * listening under that key on the FragmentManager that is this dialog's parentFragmentManager.
     * If no listener is set yet, that FragmentManager keeps the latest result per key until one
     * is. Without a request code no result is posted, but the sheet is still dismissed.
     */
    private fun sendResult(requestResult: MenuResult) {
        viewModel.getRequestCode()?.let {
            val bundle = Bundle().apply {
                // The receiver reads the MenuResult back out of the bundle under this key.
                putSerializable(KEY_RESULT_DATA, requestResult)
            }
            parentFragmentManager.setFragmentResult(it, bundle)
        }
        // Runs after the result is posted, and whether or not a result was posted.
        dismiss()
    }

    companion object {
        /**
         * The three keys are private, so arguments are written only through newInstance and read
         * only in onCreate.
         */
        private const val KEY_REQUEST_CODE = "request_code"
        private const val KEY_REQUEST_DATA = "request_data"
        private const val KEY_RESULT_DATA = "result_data"

        /**
         * Builds the sheet with its arguments. The request code becomes the key that sendResult
         * posts under, and the target decides the title and which items show.
         */
        fun newInstance(
            requestCode: String,
            requestData: MenuTarget
        ): MediaListItemMenuBottomSheetDialog {
            return MediaListItemMenuBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_REQUEST_CODE, requestCode)
                    // The target travels as a Serializable in the arguments bundle, so every
                    // object it wraps must be serializable whenever the bundle is written out.
                    putSerializable(KEY_REQUEST_DATA, requestData)
                }
            }
        }
    }

    /**
     * Each subtype names where the menu was opened from and wraps that source's data. Each method
     * below answers one question for every subtype through an exhaustive when, so a new subtype
     * needs a branch in each of them.
     */
    sealed class MenuTarget : Serializable {
        /**
         * The nine subtypes that wrap a MediaItem share the same id, title, wrapper and owner
         * lookups and differ only in the visibility flags.
         */
        data class HomeItemMenuByNvVideo(val video: MediaItem) : MenuTarget()
        data class RankingItemMenu(val video: MediaItem) : MenuTarget()
        data class SearchResultItemMenu(val video: MediaItem) : MenuTarget()
        data class LorriTroItemMenu(val video: MediaItem) : MenuTarget()
        /**
         * Id, title, wrapper and owner all come from item.media. isRemovable, isLikeable,
         * isMutable, isRestartable and isPrivate return false for this subtype, and its other
         * flags return true.
         */
        data class PlayHistoryItemMenu(val item: PlayHistoryItem) : MenuTarget()
        data class TempVideoListItemMenu(val video: MediaItem) : MenuTarget()
        data class SmartlistItemMenu(val video: MediaItem) : MenuTarget()
        data class UserMediaListItemMenu(val video: MediaItem) : MenuTarget()
        data class UserTopItemMenu(val video: MediaItem) : MenuTarget()
        data class VelveViaItemMenu(val video: MediaItem) : MenuTarget()
        /**
         * isRestartCacheVisible is read only by isRestartable. playlistType decides watch-later
         * (supportsWatchLater) and delete-from-playlist (supportsCustomSort).
         */
        data class PlaylistItemMenu(
            val item: PlaylistItem,
            val playlistType: PlaylistType,
            val isRestartCacheVisible: Boolean
        ) : MenuTarget() {
            /**
             * True when the entry is deleted or private, or carries
             * no video. In that case the title becomes a fixed string and the watch-later,
             * add-to-playlist, play, share and restart items are all hidden.
             */
            fun isOwnerPlaylist(): Boolean {
                // Example: an entry that is neither deleted nor private but has no media gives
                // true. getDisplayTitle then returns the fixed string, while delete-from-playlist
                // can still show if the playlist type supports custom sort.
                return item.item.isDeleted ||
                    item.item.isPrivate ||
                    item.mediaWithOwner?.media == null
            }
        }

        /**
         * Carries only an id, a title and an optional owner, so getMediaWrapper can build only an
         * id-based wrapper for it.
         */
        data class HomeItemMenuByIdAndTitleAndOwner(
            val videoId: String,
            val videoTitle: String,
            val owner: VideoOwner?
        ) : MenuTarget()

        /**
         * Media Id を取得する
         */
        fun getMediaId(): String? {
            /**
             * A PlaylistItemMenu whose entry lacks media gives null; the other subtypes read an id
             * directly from their data.
             */
            return when (this) {
                is HomeItemMenuByNvVideo -> {
                    video.id
                }

                is RankingItemMenu -> {
                    video.id
                }

                is SearchResultItemMenu -> {
                    video.id
                }

                is LorriTroItemMenu -> {
                    video.id
                }

                is PlayHistoryItemMenu -> {
                    item.media.videoId
                }

                is TempVideoListItemMenu -> {
                    video.id
                }

                is SmartlistItemMenu -> {
                    video.id
                }

                is UserMediaListItemMenu -> {
                    video.id
                }

                is UserTopItemMenu -> {
                    video.id
                }

                is VelveViaItemMenu -> {
                    video.id
                }

                is PlaylistItemMenu -> {
                    item.mediaWithOwner?.media?.id
                }

                is HomeItemMenuByIdAndTitleAndOwner -> {
                    videoId
                }
            }
        }

        /**
         * Three kinds of wrapper come out. The MediaItem and history subtypes give a VideoSource
         * built from a converted video, a playlist entry gives a MediaFileSource from its media,
         * and the id-and-title subtype gives a VideoIdSource. The result is null only for a
         * playlist entry without media.
         */
        fun getMediaWrapper(): MediaWrapper? {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is RankingItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is SearchResultItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is LorriTroItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is PlayHistoryItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(item.media))

                is TempVideoListItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is SmartlistItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is UserMediaListItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is UserTopItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is VelveViaItemMenu ->
                    MediaWrapper.VideoSource(MediaEntry.fromVideo(video))

                is PlaylistItemMenu ->
                    item.mediaWithOwner?.media?.let { MediaWrapper.MediaFileSource(it) }

                is HomeItemMenuByIdAndTitleAndOwner ->
                    MediaWrapper.VideoIdSource(videoId)
            }
        }

        /**
         * Only the PlaylistItemMenu branch uses the context, to load its fixed string; the other
         * branches ignore it.
         */
        fun getDisplayTitle(context: Context): String? {
            return when (this) {
                is HomeItemMenuByNvVideo -> {
                    video.title
                }

                is RankingItemMenu -> {
                    video.title
                }

                is SearchResultItemMenu -> {
                    video.title
                }

                is LorriTroItemMenu -> {
                    video.title
                }

                is PlayHistoryItemMenu -> {
                    item.media.title
                }

                is TempVideoListItemMenu -> {
                    video.title
                }

                is SmartlistItemMenu -> {
                    video.title
                }

                is UserMediaListItemMenu -> {
                    video.title
                }

                is UserTopItemMenu -> {
                    video.title
                }

                is VelveViaItemMenu -> {
                    video.title
                }

                is PlaylistItemMenu -> {
                    if (isOwnerPlaylist()) {
                        // Replaces the title whenever isOwnerPlaylist is true, even if the entry
                        // still has media with a title.
                        context.getString(R.string.media_restart_download)
                    } else {
                        item.mediaWithOwner?.media?.title
                    }
                }

                is HomeItemMenuByIdAndTitleAndOwner -> {
                    videoTitle
                }
            }
        }

        /**
         * The MediaItem and history subtypes convert their legacy owner with fromLegacyOwner. A
         * playlist entry converts its owner info and gives null when it has none. The id-and-title
         * subtype returns the owner it was built with.
         */
        fun getOwner(): VideoOwner? {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is RankingItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is SearchResultItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is LorriTroItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is PlayHistoryItemMenu ->
                    VideoOwner.fromLegacyOwner(item.media.owner)

                is TempVideoListItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is SmartlistItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is UserMediaListItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is UserTopItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is VelveViaItemMenu ->
                    VideoOwner.fromLegacyOwner(video.owner)

                is PlaylistItemMenu ->
                    item.mediaWithOwner?.owner?.let { VideoOwner.fromOwnerInfo(it) }

                is HomeItemMenuByIdAndTitleAndOwner ->
                    this.owner
            }
        }

        /**
         * Drives the watch-later item. Example: a RankingItemMenu whose video is muted gives
         * false. A PlaylistItemMenu needs a playlist type that supports watch later and an entry
         * for which isOwnerPlaylist is false.
         */
        fun isSharable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    !video.isPrivate

                is RankingItemMenu ->
                    !video.isPrivate

                is SearchResultItemMenu ->
                    !video.isPrivate

                is LorriTroItemMenu ->
                    true

                is PlayHistoryItemMenu ->
                    true

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    !video.isPrivate

                is UserMediaListItemMenu ->
                    true

                is UserTopItemMenu ->
                    true

                is VelveViaItemMenu ->
                    !video.isPrivate

                is PlaylistItemMenu ->
                    playlistType.supportsWatchLater() && !isOwnerPlaylist()

                is HomeItemMenuByIdAndTitleAndOwner ->
                    true
            }
        }

        /**
         * Drives the add-to-playlist item. It returns the same values as isSharable, except that a
         * TempVideoListItemMenu follows its video's mute state and a PlaylistItemMenu ignores the
         * playlist type.
         */
        fun isDeletable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    !video.isPrivate

                is RankingItemMenu ->
                    !video.isPrivate

                is SearchResultItemMenu ->
                    !video.isPrivate

                is LorriTroItemMenu ->
                    true

                is PlayHistoryItemMenu ->
                    true

                is TempVideoListItemMenu ->
                    !video.isPrivate

                is SmartlistItemMenu ->
                    !video.isPrivate

                is UserMediaListItemMenu ->
                    true

                is UserTopItemMenu ->
                    true

                is VelveViaItemMenu ->
                    !video.isPrivate

                is PlaylistItemMenu ->
                    !isOwnerPlaylist()

                is HomeItemMenuByIdAndTitleAndOwner ->
                    true
            }
        }

        /**
         * Only the search-result branch depends on the video; every other branch is a constant
         * false.
         */
        fun isRemovable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    false

                is RankingItemMenu ->
                    false

                is SearchResultItemMenu ->
                    !video.isPrivate

                is LorriTroItemMenu ->
                    false

                is PlayHistoryItemMenu ->
                    false

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    false

                is UserMediaListItemMenu ->
                    false

                is UserTopItemMenu ->
                    false

                is VelveViaItemMenu ->
                    false

                is PlaylistItemMenu ->
                    false

                is HomeItemMenuByIdAndTitleAndOwner ->
                    false
            }
        }

        /**
         * Drives delete-from-history and matches the cast in that handler: only a
         * PlayHistoryItemMenu returns true.
         */
        fun isHistoryItem(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    false

                is RankingItemMenu ->
                    false

                is SearchResultItemMenu ->
                    false

                is LorriTroItemMenu ->
                    false

                is PlayHistoryItemMenu ->
                    true

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    false

                is UserMediaListItemMenu ->
                    false

                is UserTopItemMenu ->
                    false

                is VelveViaItemMenu ->
                    false

                is PlaylistItemMenu ->
                    false

                is HomeItemMenuByIdAndTitleAndOwner ->
                    false
            }
        }

        /**
         * Drives delete-from-playlist; no subtype other than PlaylistItemMenu can return true.
         */
        fun isLikeable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    false

                is RankingItemMenu ->
                    false

                is SearchResultItemMenu ->
                    false

                is LorriTroItemMenu ->
                    false

                is PlayHistoryItemMenu ->
                    false

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    false

                is UserMediaListItemMenu ->
                    false

                is UserTopItemMenu ->
                    false

                is VelveViaItemMenu ->
                    false

                is PlaylistItemMenu -> {
                    playlistType.supportsCustomSort()
                }

                is HomeItemMenuByIdAndTitleAndOwner ->
                    false
            }
        }

        /**
         * Only LorriTroItemMenu returns true. It controls the delete-like item.
         */
        fun isMutable(): Boolean {
            // The delete-like handler does not check the subtype again, so this flag alone keeps
            // the item off other menus.
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    false

                is RankingItemMenu ->
                    false

                is SearchResultItemMenu ->
                    false

                is LorriTroItemMenu ->
                    true

                is PlayHistoryItemMenu ->
                    false

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    false

                is UserMediaListItemMenu ->
                    false

                is UserTopItemMenu ->
                    false

                is VelveViaItemMenu ->
                    false

                is PlaylistItemMenu ->
                    false

                is HomeItemMenuByIdAndTitleAndOwner ->
                    false
            }
        }

        /**
         * Drives play-with-video-app. It returns the same values as isSharable, except that a
         * PlaylistItemMenu ignores the playlist type.
         */
        fun isPlayable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    !video.isPrivate

                is RankingItemMenu ->
                    !video.isPrivate

                is SearchResultItemMenu ->
                    !video.isPrivate

                is LorriTroItemMenu ->
                    true

                is PlayHistoryItemMenu ->
                    true

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    !video.isPrivate

                is UserMediaListItemMenu ->
                    true

                is UserTopItemMenu ->
                    true

                is VelveViaItemMenu ->
                    !video.isPrivate

                is PlaylistItemMenu ->
                    !isOwnerPlaylist()

                is HomeItemMenuByIdAndTitleAndOwner ->
                    true
            }
        }

        /**
         * For a PlaylistItemMenu both conditions must hold, so a caller passing
         * isRestartCacheVisible true still gets no restart item for a deleted, private or
         * media-less entry.
         */
        fun isRestartable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    false

                is RankingItemMenu ->
                    false

                is SearchResultItemMenu ->
                    false

                is LorriTroItemMenu ->
                    false

                is PlayHistoryItemMenu ->
                    false

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    false

                is UserMediaListItemMenu ->
                    false

                is UserTopItemMenu ->
                    false

                is VelveViaItemMenu ->
                    false

                is PlaylistItemMenu ->
                    isRestartCacheVisible && !isOwnerPlaylist()

                is HomeItemMenuByIdAndTitleAndOwner ->
                    false
            }
        }

        /**
         * Drives the share item and returns the same value as isPlayable for every subtype.
         */
        fun isDownloadable(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    !video.isPrivate

                is RankingItemMenu ->
                    !video.isPrivate

                is SearchResultItemMenu ->
                    !video.isPrivate

                is LorriTroItemMenu ->
                    true

                is PlayHistoryItemMenu ->
                    true

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    !video.isPrivate

                is UserMediaListItemMenu ->
                    true

                is UserTopItemMenu ->
                    true

                is VelveViaItemMenu ->
                    !video.isPrivate

                is PlaylistItemMenu -> {
                    !isOwnerPlaylist()
                }

                is HomeItemMenuByIdAndTitleAndOwner ->
                    true
            }
        }

        /**
         * True only for one of the five subtypes that read video.isPrivate, and only when its
         * video is muted. A LorriTroItemMenu, UserMediaListItemMenu or UserTopItemMenu returns
         * false whatever its video's mute state.
         */
        fun isPrivate(): Boolean {
            return when (this) {
                is HomeItemMenuByNvVideo ->
                    video.isPrivate

                is RankingItemMenu ->
                    video.isPrivate

                is SearchResultItemMenu ->
                    video.isPrivate

                is LorriTroItemMenu ->
                    false

                is PlayHistoryItemMenu ->
                    false

                is TempVideoListItemMenu ->
                    false

                is SmartlistItemMenu ->
                    video.isPrivate

                is UserMediaListItemMenu ->
                    false

                is UserTopItemMenu ->
                    false

                is VelveViaItemMenu ->
                    video.isPrivate

                is PlaylistItemMenu ->
                    false

                is HomeItemMenuByIdAndTitleAndOwner ->
                    false
            }
        }

        fun isOwnerMenuVisible(): Boolean {
            // With no owner, or an owner without an identifier, the owner menu is hidden whatever
            // the item type.
            val restriction = getOwner()?.ownerIdentifier ?: return false
            // Unlike the other flags, UserMediaListItemMenu and UserTopItemMenu give false here,
            // and PlaylistItemMenu gives true even when isOwnerPlaylist is true.
            val itemVisible =
                when (this) {
                    is HomeItemMenuByNvVideo ->
                        !video.isPrivate

                    is RankingItemMenu ->
                        !video.isPrivate

                    is SearchResultItemMenu ->
                        !video.isPrivate

                    is LorriTroItemMenu ->
                        true

                    is PlayHistoryItemMenu ->
                        true

                    is TempVideoListItemMenu ->
                        false

                    is SmartlistItemMenu ->
                        !video.isPrivate

                    is UserMediaListItemMenu ->
                        false

                    is UserTopItemMenu ->
                        false

                    is VelveViaItemMenu ->
                        !video.isPrivate

                    is PlaylistItemMenu ->
                        true

                    is HomeItemMenuByIdAndTitleAndOwner ->
                        true
                }

            // A user owner is always shown. A channel owner is shown only when
            // OwnerRouter.isOfficialOwner returns true for it.
            val ownerVisible =
                when (restriction) {
                    is PlaybackOwner.User ->
                        true

                    is PlaybackOwner.Channel ->
                        OwnerRouter.isOfficialOwner(restriction)
                }

            // Example: a RankingItemMenu with an unmuted video whose owner is a channel that
            // isOfficialOwner rejects gives true && false, which hides the owner item.
            return itemVisible && ownerVisible
        }
    }

    /**
     * Each result is built by one click handler and carried to the opener in the result bundle;
     * its fields hold only what that handler could resolve.
     */
    sealed class MenuResult : Serializable {
        data class ShowOwner(val videoOwner: VideoOwner) : MenuResult()
        /**
         * The only result whose payload may be null, because its handler sends even when there is
         * no owner.
         */
        data class ShowMutedOwner(val videoOwner: VideoOwner?) : MenuResult()
        data class Share(val title: String, val mediaId: String) : MenuResult()
        data class ContinuousPlayFromThisMedia(val mediaId: String) : MenuResult()
        /**
         * playlistId comes from the playlist entry, not from its media.
         */
        data class RestartCache(val mediaId: String, val playlistId: Long) : MenuResult()
        data class AddWatchLater(val mediaWrapper: MediaWrapper) : MenuResult()
        data class AddPlaylist(val mediaWrapper: MediaWrapper) : MenuResult()
        /**
         * Carries the whole playlist entry, so it can be sent for entries that have no media.
         */
        data class DeleteFromPlaylist(val item: PlaylistItem) : MenuResult()
        data class DeleteFromHistory(val item: PlayHistoryItem) : MenuResult()
        data class DeleteLike(val mediaId: String) : MenuResult()
        data class PlayWithVideoApp(val mediaId: String) : MenuResult()
    }
}

/**
 * The menu's media item is the user-video model: its id is the video id, and a "private" item is
 * one whose owner is muted.
 */
private val MediaItem.id: String
    get() = videoId

private val MediaItem.isPrivate: Boolean
    get() = isMuted
