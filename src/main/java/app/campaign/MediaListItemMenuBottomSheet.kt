/*
 * Shows a bottom sheet of actions for one media list entry and reports the chosen action back to
 * the screen that opened it. A caller builds it with newInstance, passing a request code and a
 * MediaMenuItem that describes where the entry came from. onCreate moves both into the view model
 * and empties the arguments, and onViewCreated wires the buttons and shows or hides each one from
 * the item's predicates. A click turns the item into a MediaListItemMenuAction, and sendResult
 * posts it as a fragment result under the request code, then dismisses the sheet.
 */
package app.campaign

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.download.MediaSource
import app.library.playlist.ItemInPlaylist
import app.playlist.PlaylistKind
import app.styles.attachCrashlyticsObserver
import app.ui.util.notPressTwice
import app.ui.util.setSafeClickListener
import app.uservideos.Video as UserVideo
import app.video.owner.Video
import app.video.owner.VideoOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import jp.solveren.melrotia.R
import app.binding.BottomSheetMediaListItemMenuBinding
import jp.solveren.melrotia.ui.OwnerRouter
import jp.solveren.melrotia.ui.common.autoCleared
import playhistory.PlayHistoryItem
import player.PlaybackOwner

class MediaListItemMenuBottomSheet : BottomSheetDialogFragment() {
    /**
     * Result payloads sent back to the caller. They are Serializable so sendResult can put them in
     * a Bundle, and each carries only what its action needs; for example, RestartCache pairs the
     * media id with the playlist id.
     */
    sealed class MediaListItemMenuAction : Serializable {
        data class AddWatchLater(
            val mediaWrapper: MediaSource,
        ) : MediaListItemMenuAction()

        data class AddPlaylist(
            val mediaWrapper: MediaSource,
        ) : MediaListItemMenuAction()

        data class PlayWithVideoApp(
            val mediaId: String,
        ) : MediaListItemMenuAction()

        data class ShowOwner(
            val videoOwner: VideoOwner,
        ) : MediaListItemMenuAction()

        data class Share(
            val title: String,
            val mediaId: String,
        ) : MediaListItemMenuAction()

        data class ContinuousPlayFromThisMedia(
            val mediaId: String,
        ) : MediaListItemMenuAction()

        data class DeleteLike(
            val mediaId: String,
        ) : MediaListItemMenuAction()

        data class RestartCache(
            val mediaId: String,
            val playlistId: Long,
        ) : MediaListItemMenuAction()

        data class DeleteFromPlaylist(
            val item: ItemInPlaylist,
        ) : MediaListItemMenuAction()

        data class DeleteFromHistory(
            val item: PlayHistoryItem,
        ) : MediaListItemMenuAction()
    }

    /**
     * The entry the menu acts on, typed by where it came from. It is Serializable because
     * newInstance stores it in the arguments bundle. The methods below switch on the concrete
     * subclass, and because the class is sealed, any when without an else branch stops compiling
     * until a new subclass gets its own branch.
     */
    sealed class MediaMenuItem : Serializable {
        /**
         * Every subclass except PlaylistItemMenu yields a non-null id. A playlist entry without
         * media gives null, and the click handlers that need an id then return early, so the click
         * does nothing and the sheet stays open.
         */
        fun getId(): String? {
            return when (this) {
                is SearchResultItemMenu -> video.videoId
                is RankingItemMenu -> video.videoId
                is UserTopItemMenu -> video.videoId
                is SmartListItemMenu -> video.videoId
                is UserMediaListItemMenu -> video.videoId
                is LorriTroItemMenu -> video.videoId
                is VelveViaItemMenu -> video.videoId

                is HomeItemMenuByIdAndTitle -> videoId
                is HomeItemMenuByNvVideo -> video.videoId

                is PlayHistoryItemMenu -> item.media.videoId
                is PlaylistItemMenu -> item.mediaWithOwner?.media?.id
            }
        }

        /**
         * Builds the wrapper used by the watch-later and add-to-playlist actions. VideoIdSource is
         * used when only an id is known (the home entry by id and title), and MediaFileSource
         * wraps a playlist entry's media. All other sources get VideoSource through
         * Video.fromVideo, and a playlist entry without media gives null.
         */
        fun toMediaWrapper(): MediaSource? {
            return when (this) {
                is SearchResultItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))
                is RankingItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))
                is UserTopItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))
                is SmartListItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))
                is UserMediaListItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))
                is LorriTroItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))
                is VelveViaItemMenu -> MediaSource.VideoSource(Video.fromVideo(video))

                is HomeItemMenuByIdAndTitle -> MediaSource.VideoIdSource(videoId)
                is HomeItemMenuByNvVideo -> MediaSource.VideoSource(Video.fromVideo(video))

                is PlayHistoryItemMenu -> MediaSource.VideoSource(Video.fromVideo(item.media))
                is PlaylistItemMenu -> item.mediaWithOwner?.media?.let { MediaSource.MediaFileSource(it) }
            }
        }

        /**
         * Gives the title shown in the header and sent with Share. The Context is needed only for
         * a hidden playlist entry, where a string resource replaces the stored title.
         */
        fun getTitle2(context: Context): String? {
            return when (this) {
                is SearchResultItemMenu -> video.title
                is RankingItemMenu -> video.title
                is UserTopItemMenu -> video.title
                is SmartListItemMenu -> video.title
                is UserMediaListItemMenu -> video.title
                is LorriTroItemMenu -> video.title
                is VelveViaItemMenu -> video.title

                is HomeItemMenuByIdAndTitle -> videoTitle
                is HomeItemMenuByNvVideo -> video.title

                is PlayHistoryItemMenu -> item.media.title

                is PlaylistItemMenu -> {
                    // For example, a deleted entry whose media still has a title shows the
                    // placeholder string, because isHidden is true whenever the entry is deleted
                    // or private.
                    if (isHidden) {
                        context.getString(R.string.playlist_menu_hidden_title)
                    } else {
                        item.mediaWithOwner?.media?.title
                    }
                }
            }
        }

        /**
         * HomeItemMenuByIdAndTitle carries no owner data and returns null. Playlist entries
         * convert through fromOwnerInfo and all other sources through fromLegacyOwner. A null
         * owner makes onOwnerClick do nothing and makes isDownloadable false.
         */
        fun getOwner(): VideoOwner? {
            return when (this) {
                is SearchResultItemMenu -> VideoOwner.fromLegacyOwner(video.owner)
                is RankingItemMenu -> VideoOwner.fromLegacyOwner(video.owner)
                is UserTopItemMenu -> VideoOwner.fromLegacyOwner(video.owner)
                is SmartListItemMenu -> VideoOwner.fromLegacyOwner(video.owner)
                is UserMediaListItemMenu -> VideoOwner.fromLegacyOwner(video.owner)
                is LorriTroItemMenu -> VideoOwner.fromLegacyOwner(video.owner)
                is VelveViaItemMenu -> VideoOwner.fromLegacyOwner(video.owner)

                is HomeItemMenuByIdAndTitle -> null
                is HomeItemMenuByNvVideo -> VideoOwner.fromLegacyOwner(video.owner)

                is PlayHistoryItemMenu -> VideoOwner.fromLegacyOwner(item.media.owner)
                is PlaylistItemMenu -> item.mediaWithOwner?.owner?.let { VideoOwner.fromOwnerInfo(it) }
            }
        }

        fun isRemovable(): Boolean {
            return when (this) {
                is PlaylistItemMenu -> isHidden.not()
                else -> true
            }
        }

        /**
         * A playlist entry is playable only when its playlist kind supports watch later and the
         * entry is not hidden. Every other source is always playable.
         */
        fun isPlayable(): Boolean {
            return when (this) {
                is PlaylistItemMenu -> {
                    playlistType.supportsWatchLater() && isHidden.not()
                }

                else -> true
            }
        }

        fun isLikeItem(): Boolean {
            return when (this) {
                is SearchResultItemMenu -> true
                else -> false
            }
        }

        fun isHistoryItem(): Boolean {
            return when (this) {
                is PlayHistoryItemMenu -> true
                else -> false
            }
        }

        /**
         * True only for playlist entries whose playlist kind supports custom sort; every other
         * source gives false.
         */
        fun isPlaylistItem(): Boolean {
            return when (this) {
                is PlaylistItemMenu -> playlistType.supportsCustomSort()
                else -> false
            }
        }

        fun isMediaAction(): Boolean {
            return when (this) {
                is LorriTroItemMenu -> true
                else -> false
            }
        }

        fun isShareable(): Boolean {
            return when (this) {
                is PlaylistItemMenu -> isHidden.not()
                else -> true
            }
        }

        /**
         * Needs both the caller's isRestartCacheVisible flag and an entry that is not hidden.
         * Sources other than playlist entries never qualify.
         */
        fun isCacheRestartable(): Boolean {
            return when (this) {
                is PlaylistItemMenu -> isRestartCacheVisible && isHidden.not()
                else -> false
            }
        }

        fun isOwnerVisible(): Boolean {
            return when (this) {
                is PlaylistItemMenu -> isHidden.not()
                else -> true
            }
        }

        /**
         * Both conditions below must hold. Worked example: a RankingItemMenu whose owner is a User
         * gives true && true, which is true. The same video wrapped as a UserTopItemMenu gives
         * false. A Channel owner depends on OwnerRouter.isOfficialOwner.
         */
        fun isDownloadable(): Boolean {
            // Requires a known owner with an identifier
            val owner = getOwner() ?: return false
            val ownerIdentifier = owner.ownerIdentifier ?: return false

            // This when has an else branch, so any subclass added later counts as true here
            // without a compile error.
            val isProtectedContentMedia = when (this) {
                is UserMediaListItemMenu,
                is UserTopItemMenu,
                is HomeItemMenuByIdAndTitle,
                -> {
                    false
                }

                else -> {
                    true
                }
            }

            // Channel owners are checked through OwnerRouter, while User owners always pass.
            val isOfficialOwner = when (ownerIdentifier) {
                is PlaybackOwner.Channel -> {
                    OwnerRouter.isOfficialOwner(ownerIdentifier)
                }

                is PlaybackOwner.User -> {
                    true
                }
            }

            return isProtectedContentMedia && isOfficialOwner
        }

        data class SearchResultItemMenu(val video: UserVideo) : MediaMenuItem()

        data class RankingItemMenu(val video: UserVideo) : MediaMenuItem()

        data class UserTopItemMenu(val video: UserVideo) : MediaMenuItem()

        data class SmartListItemMenu(val video: UserVideo) : MediaMenuItem()

        data class UserMediaListItemMenu(val video: UserVideo) : MediaMenuItem()

        data class LorriTroItemMenu(val video: UserVideo) : MediaMenuItem()

        data class VelveViaItemMenu(val video: UserVideo) : MediaMenuItem()

        /**
         * Holds the playlist entry and its playlist kind, which drives isPlayable and
         * isPlaylistItem. The caller's flag decides whether the restart-cache option may appear at
         * all.
         */
        data class PlaylistItemMenu(
            val item: ItemInPlaylist,
            val playlistType: PlaylistKind,
            val isRestartCacheVisible: Boolean,
        ) : MediaMenuItem() {
            // Hidden when the playlist is flagged or the media is missing
            val isHidden: Boolean
                get() {
                    val isSpecialPlaylist = item.item.isDeleted || item.item.isPrivate
                    // Hidden is true when the playlist entry is deleted or private, or when
                    // it has no media. A deleted or private entry therefore stays hidden even
                    // when its media is present.
                    return isSpecialPlaylist || item.mediaWithOwner?.media == null
                }
        }

        data class PlayHistoryItemMenu(
            val item: PlayHistoryItem,
        ) : MediaMenuItem()

        /**
         * A home entry known only by id and title. It has no owner, so owner-based options are
         * off, and toMediaWrapper falls back to the id-only wrapper.
         */
        data class HomeItemMenuByIdAndTitle(
            val videoId: String,
            val videoTitle: String,
        ) : MediaMenuItem()

        data class HomeItemMenuByNvVideo(
            val video: UserVideo,
        ) : MediaMenuItem()
    }

    companion object {
        /**
         * Puts the inputs into arguments so the FragmentManager keeps them until onCreate moves
         * them. requestCode is also the fragment-result key that the caller must listen on.
         */
        fun newInstance(
            requestCode: String,
            requestData: MediaMenuItem,
        ): MediaListItemMenuBottomSheet =
            MediaListItemMenuBottomSheet().apply {
                arguments =
                    Bundle().apply {
                        putString(KEY_REQUEST_CODE, requestCode)
                        putSerializable(KEY_REQUEST_DATA, requestData)
                    }
            }

        private const val KEY_REQUEST_CODE = "request_code"

        private const val KEY_REQUEST_DATA = "request_data"

        /**
         * The key under which the chosen action sits inside the result bundle.
         */
        private const val KEY_RESULT_DATA = "result_data"
    }

    private var binding by autoCleared<BottomSheetMediaListItemMenuBinding>()

    /**
     * Holds requestCode and requestData after onCreate. Every handler and updateView read from
     * here, never from the arguments.
     */
    private val viewModel by viewModels<CampaignViewModel>()

    override fun getTheme(): Int = R.style.rounded_corner_bottom_sheet_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val requestCode = it.getString(KEY_REQUEST_CODE)
            requestCode?.let { code -> viewModel.requestCode = code }
            val requestData =
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializable(KEY_REQUEST_DATA, MediaMenuItem::class.java)
                } else {
                    it.getSerializable(KEY_REQUEST_DATA) as? MediaMenuItem
                }
            // A missing value leaves the view model's current field as it is.
            requestData?.let { item -> viewModel.requestData = item }

            // The arguments are emptied after copying, so a recreated instance reads nothing here
            // and relies on the view model. If that view model is new, requestData stays null and
            // updateView leaves the layout as inflated.
            it.clear()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BottomSheetMediaListItemMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        this@MediaListItemMenuBottomSheet.attachCrashlyticsObserver("MediaListItemMenuBottomSheetDialog")
        // Listeners are attached even when requestData is null. In that case each handler returns
        // early and sends nothing.
        bindListeners()
        updateView()
    }

    private fun onOwnerClick(v: View) {
        v.notPressTwice()
        // When there is no owner, sendResult is never reached, so no result goes out and the sheet
        // stays open.
        val owner = viewModel.requestData?.getOwner() ?: return
        sendResult(MediaListItemMenuAction.ShowOwner(owner))
    }

    private fun onShareClick(v: View) {
        v.notPressTwice()
        // Both a title and an id are required. If either is missing, the click is ignored.
        val title = context?.let { viewModel.requestData?.getTitle2(it) } ?: return
        val id = viewModel.requestData?.getId() ?: return
        sendResult(MediaListItemMenuAction.Share(title, id))
    }

    private fun onContinuousPlayClick(v: View) {
        v.notPressTwice()
        val id = viewModel.requestData?.getId() ?: return
        sendResult(MediaListItemMenuAction.ContinuousPlayFromThisMedia(id))
    }

    private fun onRestartCacheClick(v: View) {
        v.notPressTwice()
        // Only playlist entries carry a playlist id, so any other source returns here.
        val playlistMediaMenuItem =
            viewModel.requestData as? MediaMenuItem.PlaylistItemMenu ?: return
        val id =
            playlistMediaMenuItem.item.mediaWithOwner
                ?.media
                ?.id ?: return
        sendResult(
            MediaListItemMenuAction.RestartCache(
                id,
                playlistMediaMenuItem.item.item.playlistId,
            ),
        )
    }

    private fun onDeleteFromPlaylistClick(v: View) {
        v.notPressTwice()
        val playlistMediaMenuItem =
            viewModel.requestData as? MediaMenuItem.PlaylistItemMenu ?: return
        // Sends the whole ItemInPlaylist rather than just an id, so the receiver gets the full
        // playlist entry.
        sendResult(MediaListItemMenuAction.DeleteFromPlaylist(playlistMediaMenuItem.item))
    }

    private fun onAddWatchLaterClick(v: View) {
        v.notPressTwice()
        // Uses the same wrapper as onAddPlaylistClick. The two differ only in the action type
        // sent.
        val mediaWrapper = viewModel.requestData?.toMediaWrapper() ?: return
        sendResult(MediaListItemMenuAction.AddWatchLater(mediaWrapper))
    }

    private fun onAddPlaylistClick(v: View) {
        v.notPressTwice()
        val mediaWrapper = viewModel.requestData?.toMediaWrapper() ?: return
        sendResult(MediaListItemMenuAction.AddPlaylist(mediaWrapper))
    }

    private fun onPlayWithVideoAppClick(v: View) {
        v.notPressTwice()
        val id = viewModel.requestData?.getId() ?: return
        sendResult(MediaListItemMenuAction.PlayWithVideoApp(id))
    }

    private fun bindListeners() {
        binding.addWatchLater.setOnClickListener {
            onAddWatchLaterClick(it)
        }

        binding.addPlaylist.setOnClickListener {
            onAddPlaylistClick(it)
        }

        binding.playWithVideoApp.setOnClickListener {
            onPlayWithVideoAppClick(it)
        }

        binding.showOwner.setOnClickListener {
            onOwnerClick(it)
        }

        binding.share.setOnClickListener {
            onShareClick(it)
        }

        binding.continuousPlayFromThisMedia.setOnClickListener {
            onContinuousPlayClick(it)
        }

        binding.restartCache.setOnClickListener {
            onRestartCacheClick(it)
        }

        binding.deleteItem.setOnClickListener {
            onDeleteFromPlaylistClick(it)
        }

        // These two buttons use setSafeClickListener with inline handlers, unlike the buttons
        // above. Like the others, they still call notPressTwice first.
        binding.deleteHistory.setSafeClickListener {
            it.notPressTwice()
            val item =
                viewModel.requestData as? MediaMenuItem.PlayHistoryItemMenu
                    ?: return@setSafeClickListener
            sendResult(MediaListItemMenuAction.DeleteFromHistory(item.item))
        }

        binding.deleteLike.setSafeClickListener {
            it.notPressTwice()
            val id = viewModel.requestData?.getId() ?: return@setSafeClickListener
            sendResult(MediaListItemMenuAction.DeleteLike(id))
        }
    }

    private fun updateView() {
        // Each button's visibility comes from one MediaMenuItem predicate, so editing a predicate
        // changes that button for every source. If no context is attached, the title is set to
        // null.
        val item = viewModel.requestData ?: return
        binding.title.text = context?.let { item.getTitle2(it) }
        binding.addWatchLater.visibility = item.isPlayable().toVisibility()
        binding.addPlaylist.visibility = item.isRemovable().toVisibility()
        binding.playWithVideoApp.visibility = item.isShareable().toVisibility()
        binding.showOwner.visibility = item.isDownloadable().toVisibility()
        binding.share.visibility = item.isOwnerVisible().toVisibility()
        binding.continuousPlayFromThisMedia.visibility = item.isLikeItem().toVisibility()
        binding.deleteHistory.visibility = item.isHistoryItem().toVisibility()
        binding.deleteLike.visibility = item.isMediaAction().toVisibility()
        binding.deleteItem.visibility = item.isPlaylistItem().toVisibility()
        binding.restartCache.visibility = item.isCacheRestartable().toVisibility()
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden options take no space in the sheet.
     */
    private fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

    /**
     * Posts the action under KEY_RESULT_DATA, keyed by the request code. Without a request code no
     * result is sent, but the sheet is still dismissed.
     */
    private fun sendResult(action: MediaListItemMenuAction) {
        viewModel.requestCode?.let {
            val result =
                Bundle().apply {
                    putSerializable(KEY_RESULT_DATA, action)
                }
            parentFragmentManager.setFragmentResult(it, result)
        }
        dismiss()
    }
}
