/*
 * Holds the player screen's state as LiveData and shared flows. The media session side feeds it
 * through setMediaQueue, setMediaMetadata, updatePlaybackState and onMediaItemsLoaded, and the UI
 * reads it. Metadata for a new item becomes currentVideo after the like flag is set, and
 * currentVideo then decides where playback states go and which index hasNext and hasPrevious work
 * from. Play history needs a call order: setImpressionContext, then setMediaQueue, whose
 * background write fills queueId, then emitImpression. Network and database work runs in
 * viewModelScope on IO, and results are posted or set for the main thread.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.browser.UrlOpener
import app.highlight.VideoHighlightApi
import app.highlight2.HighlightAdjuster
import app.highlight2.MelrotiaVideoHighlight
import app.highlight2.PlaybackErrorCode
import app.highlight2.PlaybackQueue
import app.highlight2.PlaySource
import app.highlight2.PlaylistId
import app.highlight2.RepeatMode
import app.library.playlist.PlaylistInLibrary
import app.log.ria.SabiEditTrackService
import app.mediadetail.PlayerOptionalSetting
import app.mediadetail.SavedPlayerState
import app.playhistory.PlayHistoryService
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import app.storereview2.StoreReviewAlertDelegate
import app.support2.CrashReporter
import app.dorveto.ViewingSource
import ads3.JaltaVoInfo
import commonutil.TimeFormatter
import commonutil.TimePointUtils
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import app.dorveto.DisplayMode
import app.highlight2.ShuffleMode
import app.library.tracking.LibraryContentsTracker
import app.likes.LikeService
import app.preferences.PlayerSettings
import app.ralvezo.AppActionHistoryStore
import app.ralvezo.LaunchTimeChecker
import org.threeten.bp.OffsetDateTime
import followinguser.FollowingUserDelegate
import player.MediaMetadataMapper
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import lorritro.LikeResponseViewInfo
import player.LoudnessFallbackReason
import player.PlaybackOwner
import evvotra.EvvoTraLeadTrackService
import timestamp.Timestamp

/**
 * Every coroutine below is launched in viewModelScope, so work still running is cancelled when the
 * ViewModel is cleared.
 */
class PlayerViewModel : ViewModel() {
    private val formatter = TimeFormatter.getInstance()

    val queue: LiveData<List<VideoInfo>> get() = mutableQueue
    /**
     * Filled only by setMediaQueue, with one VideoInfo per session queue item in session order.
     */
    private val mutableQueue = MutableLiveData<List<VideoInfo>>()

    /**
     * Returns null only while no queue has been posted; a position outside the list throws
     * IndexOutOfBoundsException from List.get.
     */
    fun getQueueItem(position: Int): VideoInfo? {
        return mutableQueue.value?.get(position)
    }

    val viewType: LiveData<ViewType> get() = mutableViewType
    private val mutableViewType = MutableLiveData<ViewType>()

    /**
     * postValue applies the new value later on the main thread, so two quick calls with the same
     * new type can both read the old value and both return true.
     */
    fun updateViewType(viewType: ViewType): Boolean {
        return if (mutableViewType.value != viewType) {
            mutableViewType.postValue(viewType)
            /** [ViewType]が変更された場合のみ[true]を返す。 */
            true
        } else {
            /** [ViewType]の変更がなかったので[false]を返す。 */
            false
        }
    }

    /**
     * Group id for play history, written from an IO coroutine in setMediaQueue once the grouped
     * record is added; emitImpression records nothing while it is still null.
     */
    var queueId: Long? = null
    /**
     * Read by updatePlaybackState to choose singlePlaybackState over normalPlaybackState; nothing
     * in this class sets it.
     */
    var isSingleRepeat: Boolean = false

    val currentVideo: LiveData<VideoInfoDetail>
        get() = mutableCurrentVideo
    /**
     * Set on the main thread by setMediaMetadata and re-set by sendPendingSabiEdit with only the
     * highlight changed; its videoId is the key for indexOfCurrent, likes and sabi updates.
     */
    internal val mutableCurrentVideo = MutableLiveData<VideoInfoDetail>()

    val playbackState: LiveData<PlaybackStateCompat> get() = mutablePlaybackState
    private val mutablePlaybackState = MutableLiveData<PlaybackStateCompat>()

    val normalPlaybackState: LiveData<PlaybackStateCompat> get() = mutableNormalPlaybackState
    private val mutableNormalPlaybackState = MutableLiveData<PlaybackStateCompat>()

    val singlePlaybackState: LiveData<PlaybackStateCompat> get() = mutableSinglePlaybackState
    private val mutableSinglePlaybackState = MutableLiveData<PlaybackStateCompat>()

    /**
     * Before any item's metadata arrives, states go to playbackState; afterwards each state goes
     * to exactly one of the two split streams, so playbackState stops receiving once currentVideo
     * is set.
     */
    fun updatePlaybackState(playbackState: PlaybackStateCompat) {
        /**
         * [currentVideo]が[null]の場合
         */
        if (mutableCurrentVideo.value == null) {
            mutablePlaybackState.postValue(playbackState)
            return
        }

        /**
         * [isSingleRepeat]の状態に応じて反映先を切り替える。
         */
        if (isSingleRepeat) {
            mutableSinglePlaybackState.postValue(playbackState)
        } else {
            mutableNormalPlaybackState.postValue(playbackState)
        }
    }

    val recommendation: LiveData<PlaylistInLibrary> get() = mutableRecommendation
    internal val mutableRecommendation = MutableLiveData<PlaylistInLibrary>()

    /**
     * Each read wraps the same MutableSharedFlow in a new read-only view, so collectors of any
     * returned instance get the same emissions.
     */
    val playbackEvents: SharedFlow<StoreReviewAlertDelegate.StoreReviewType> get() = playbackEventsFlow.asSharedFlow()

    internal val playbackEventsFlow = MutableSharedFlow<StoreReviewAlertDelegate.StoreReviewType>()

    val playbackNotifications: SharedFlow<LoudnessFallbackReason> get() = mutablePlaybackNotifications.asSharedFlow()
    private val mutablePlaybackNotifications = MutableSharedFlow<LoudnessFallbackReason>()

    val repeatMode: LiveData<RepeatMode> get() = mutableRepeatMode
    private val mutableRepeatMode = MutableLiveData<RepeatMode>()

    private val mutableIsPaused = MutableLiveData(false)
    val isPaused: LiveData<Boolean> get() = mutableIsPaused

    /**
     * Uses setValue, so it must run on the main thread; the check avoids notifying observers again
     * when already paused, and nothing in this class sets the flag back to false.
     */
    fun markPaused() {
        if (mutableIsPaused.value != true) {
            mutableIsPaused.value = true
        }
    }

    private val mutableIsBuffering = MutableLiveData<Boolean>()
    val isBuffering: LiveData<Boolean> get() = mutableIsBuffering

    private val mutableIsLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = mutableIsLoading

    /**
     * A loading flag that was never set counts as false.
     */
    fun isLoadingNow(): Boolean {
        return mutableIsLoading.value ?: false
    }

    /**
     * Becomes true when a seek-bar drag starts and false when it ends, in onSeekBarEvent.
     */
    var isPreloading = false
        private set

    /**
     * Snapshot of isLoadingNow taken when a drag starts; it keeps that value until the next drag
     * starts.
     */
    var isNextLoading = false
        private set

    private val mutableIsSeeking = MutableLiveData<Boolean>()
    val isSeeking: LiveData<Boolean> get() = mutableIsSeeking

    private val mutableTitleAndOwner = MutableLiveData<TitleAndOwner>()
    val titleAndOwner: LiveData<TitleAndOwner> get() = mutableTitleAndOwner

    fun postTitleAndOwner(
        title: String?,
        ownerName: String?,
        queueIndex: Int
    ) {
        mutableTitleAndOwner.postValue(TitleAndOwner(
            title = title,
            ownerName = ownerName,
            position = queueIndex
        ))
    }

    val isLiked: LiveData<Boolean> get() = mutableIsLiked
    /**
     * Set by setMediaMetadata from the watch answer and posted by deleteLike and fetchVideoDetail
     * on success.
     */
    internal val mutableIsLiked = MutableLiveData<Boolean>()

    /**
     * Posted by fetchVideoDetail with either the view info or the failure.
     */
    val ownerPlaylist: LiveData<Result<LikeResponseViewInfo>> get() = mutableOwnerPlaylist
    private val mutableOwnerPlaylist = MutableLiveData<Result<LikeResponseViewInfo>>()

    private val mutableLikeResult = MutableLiveData<Result<Unit>>()
    val likeResult: LiveData<Result<Unit>> get() = mutableLikeResult

    fun setIsLoading(isLoading: Boolean) {
        mutableIsLoading.postValue(isLoading)
    }

    fun setSeeking(seeking: Boolean) {
        mutableIsSeeking.postValue(seeking)
    }

    fun setRepeatMode(repeatMode: RepeatMode) {
        mutableRepeatMode.postValue(repeatMode)
    }

    /**
     * The hour format applies from exactly 3600 seconds up: 3599 goes to formatDurationMs, 3600 to
     * formatDurationHms.
     */
    fun formatTime(seconds: Int): String {
        return if (seconds >= 3600) {
            formatter.formatDurationHms(seconds)
        } else {
            formatter.formatDurationMs(seconds)
        }
    }

    /**
     * Restored state, read by onMediaItemsLoaded for the start item, the saved playback state and
     * the shuffle seed.
     */
    var playerSetting: SavedPlayerState? = null

    /**
     * With repeat off, a queue of 3 gives true at index 1 (3 > 2) and false at index 2 (3 > 3
     * fails); an item not found (-1) gives false.
     */
    fun hasNext(): Boolean = when {
        repeatMode.value == RepeatMode.ALL -> true
        else -> indexOfCurrent().let { it >= 0 && (queue.value?.size ?: 0) > it + 1 }
    }

    /**
     * With repeat off, both the first item (index 0) and an item not in the queue (index -1) give
     * false.
     */
    fun hasPrevious(): Boolean {
        return repeatMode.value == RepeatMode.ALL || indexOfCurrent() > 0
    }


    /**
     * Returns the first match, so duplicate ids resolve to the earliest position; -1 when no queue
     * is posted or nothing matches, and with currentVideo unset, items with a null videoId match.
     */
    fun indexOfCurrent(): Int =
        queue.value?.indexOfFirst { it.videoId == currentVideo.value?.videoId } ?: -1

    /**
     * Built with the application's clientContext when the ViewModel is constructed, so
     * MelrotiaApplication.instance must already be set.
     */
    private val playerLogger = EvvoTraLeadTrackService(
        clientContext = MelrotiaApplication.instance.clientContext
    )

    fun sendEvvoTraLeadClick(type: EvvoTraLeadTrackService.EvvoTraLeadType) {
        playerLogger.sendTapEvent(type)
    }

    fun sendEvvoTraLeadImpression(type: EvvoTraLeadTrackService.EvvoTraLeadType) {
        playerLogger.sendViewEvent(type)
    }

    /**
     * シークバーのつまみ移動に関する変数。
     */
    val seekBarEvent: LiveData<SeekBarEvent> get() = mutableSeekBarEvent
    /**
     * Handed out as-is by getSeekProgress, so callers write to it directly; this class never sets
     * it.
     */
    private val mutableSeekProgress = MutableLiveData<Float>()
    private val mutableSeekBarEvent: MutableLiveData<SeekBarEvent> =
        MutableLiveData<SeekBarEvent>()

    /**
     * サビ更新の通知用
     */
    val sabiUpdate: MutableLiveData<Unit> = MutableLiveData()

    /**
     * サビモードでコンテンツが表示されたことを通知する
     */
    fun onContentShownInSabiMode() {
        // Uses setValue, so callers must be on the main thread; Unit carries no data, and each set
        // only notifies observers.
        sabiUpdate.value = Unit
    }

    /**
     * Replaced in setMediaMetadata only when the queue source has an id, otherwise the tracker
     * from an earlier item stays; while it is null, sendSabiEditTrack sends nothing.
     */
    internal var sabiEditTracker: SabiEditTrackService? = null
    /**
     * Only ever set to true inside this class, by checkJaltaVoPending or setListeningTimerEnabled,
     * and passed to the service as is_ad_existing.
     */
    var isJaltaVoPending: Boolean = false
        private set

    /**
     * Set by openSongleUrl, then consumed and cleared by sendPendingSabiEdit.
     */
    private var pendingSabiEditInfo: SabiEditInfo? = null

    /**
     * Set by setJaltaVoInfo; read, but kept, by addObviLixPlayHistory.
     */
    private var pendingJaltaVoInfo: ObviLixInfoForHistory? = null

    /**
     * Its Playlist case drives updateLastPlayed and fetchCurrentPlayingPlaylistInfo, and its
     * source id can choose the start item in onMediaItemsLoaded.
     */
    var playbackSource: PlaySource.SetListSource? = null

    var currentVideoSource: ViewingSource? = null

    /**
     * Read by onMediaItemsLoaded for the shuffle-on-start flags and the is_sabi extra.
     */
    var currentPlaylistSource: PlaySource.Option? = null

    val videoHighlight: LiveData<MelrotiaVideoHighlight> get() = _videoHighlight
    /**
     * Set only by sendPendingSabiEdit, and only while loading is in progress.
     */
    private val _videoHighlight = MutableLiveData<MelrotiaVideoHighlight>()

    fun updateLastPlayed(lastPlayedDateTime: OffsetDateTime) {
        // A null source or any source other than a playlist returns without writing.
        val playlistId = (playbackSource as? PlaySource.SetListSource.Playlist)
            ?.playlistId
            ?.let { PlaylistId.getOwnerPlaylistId(it) }
            ?: return

        val repository = MelrotiaApplication.instance.playlistInLibraryRepository

        viewModelScope.launch(Dispatchers.IO) {
            repository.setLastPlayedDateTime(playlistId, lastPlayedDateTime)
        }
    }

    /**
     * Needed by setMediaQueue to start a grouped history record and by emitImpression to add each
     * play to it.
     */
    private var impressionContext: app.playhistory.PlaySource? = null

    private val impressionRepository = PlayHistoryService()

    /**
     * 視聴履歴記録用のコンテキストを設定する
     */
    fun setImpressionContext(context: app.playhistory.PlaySource?) {
        impressionContext = context
    }

    /**
     * プレイヤーオプション設定が有効で、プレミアム会員でない場合にフラグを立てる
     */
    fun checkJaltaVoPending(context: Context, playerOptionalSetting: PlayerOptionalSetting) {
        // Builds the login service from preferences on every call.
        val isPremium = LoginUserService(LoginUserPreferences(context)).hasPremiumOrStronger()
        // The flag is only ever raised here; a premium user or an unset option leaves an earlier
        // true in place.
        if (playerOptionalSetting.isSabiMedleyPremiumOnly && !isPremium) {
            isJaltaVoPending = true
        }
    }

    /**
     * [PlaybackErrorCode]の監視用
     */
    val playerErrors: SharedFlow<PlaybackErrorCode> get() = _playerErrors.asSharedFlow()
    /**
     * No replay and no buffer, so an error emitted with no active collector is dropped.
     */
    private val _playerErrors = MutableSharedFlow<PlaybackErrorCode>()

    data class SabiEditInfo(
        val mediaId: String
    )

    data class ObviLixInfoForHistory(
        val adInfo: JaltaVoInfo.EvnoTec,
        val playedAt: Timestamp
    )

    /**
     * One row of the visible queue; every field is null when the session item or the stored
     * metadata lacks it.
     */
    data class VideoInfo(
        val videoId: String?,
        val title: String?,
        val ownerName: String?,
        val thumbnailUrl: Uri?,
        val albumArtUrl: Uri?
    ) {
    }

    /**
     * isUpdateRequired stays true except when sendPendingSabiEdit swaps only the highlight and
     * sets it to false.
     */
    data class VideoInfoDetail(
        val videoId: String?,
        val title: String?,
        val ownerName: String?,
        val ownerIdentifier: PlaybackOwner?,
        val thumbnailUrl: Uri?,
        val duration: Duration,
        val highlight: MelrotiaVideoHighlight,
        val isUpdateRequired: Boolean = true
    )

    /**
     * duration is in whole seconds, and displayDuration is its formatTime text.
     */
    data class Duration(
        val duration: Int,
        val displayDuration: String
    )

    data class TitleAndOwner(
        val title: String?,
        val ownerName: String?,
        val position: Int
    )

    enum class ViewType {
        DEFAULT,
        MINI_PLAYER
    }


    /**
     * ソルブレンアプリのコーチングを閉じたことの通知用
     */
    val solveRenAppCoachingDismissed: MutableLiveData<Unit> = MutableLiveData()

    /**
     * 聴取時間のクールタイムが過ぎていれば、再生開始時に広告を流す
     */
    fun setListeningTimerEnabled(enabled: Boolean) {
        if (enabled) {
            isJaltaVoPending = true
        }
    }

    /**
     * サービスがメディアリストを読み込んだ後、開始するメディアと再生オプションを渡して再生の準備を依頼する
     */
    fun onMediaItemsLoaded(controller: MediaControllerCompat, children: List<MediaBrowserCompat.MediaItem>) {
        // An empty list has nothing to play.
        val firstMediaId = children.firstOrNull()?.mediaId ?: return
        // For children a, b, c with no saved state, a source id of b starts at b, while an id of
        // z, not in the list, starts at a.
        val saved = playerSetting
        // A restored play continues with its saved item; otherwise the source's start item if it
        // is in the list, else the first item.
        val startMediaId = saved?.playbackState?.watchTrackerData?.contentId
            ?: playbackSource?.getSourceId()?.takeIf { id -> children.any { it.mediaId == id } }
            ?: firstMediaId
        val option = currentPlaylistSource
        // The play option wins over the shuffle setting.
        val isShuffle = when {
            option?.isShuffleOnStartEnabled == true -> true
            option?.isShuffleOffStartEnabled == true -> false
            else -> PlayerSettings(MelrotiaApplication.getInstance()).isShuffleEnabled
        }
        // The service side reads these keys; saved_playback_state and shuffle_seed are null when
        // there is no saved state, and screen comes from the current viewType.
        val extras = Bundle().apply {
            putSerializable("start_shuffle_type", if (isShuffle) ShuffleMode.SHUFFLE else ShuffleMode.NONE)
            putParcelable("saved_playback_state", saved?.playbackState)
            putParcelable("shuffle_seed", saved?.shuffleSeed)
            putBoolean("is_sabi", option?.isSabiMedleyStartEnabled ?: false)
            putBoolean("is_ad_existing", isJaltaVoPending)
            putSerializable("viewing_source", currentVideoSource)
            putSerializable("screen", DisplayMode.from(viewType.value))
        }
        // This only asks the session to prepare the item; it does not request play.
        controller.transportControls.prepareFromMediaId(startMediaId, extras)
    }

    // Mediaとれんけー
    fun setMediaQueue(mediaQueue: List<MediaSessionCompat.QueueItem>) {
        // Image URIs come from the stored metadata by mediaId, with one lookup per URI; an item
        // without stored metadata gets a null thumbnail and album art.
        val store = MelrotiaApplication.instance.playInfoStore

        val videoInfoList = mediaQueue.map { queueItem ->
            val videoId = queueItem.description.mediaId
            val videoTitle = queueItem.description.title?.toString()
            val ownerName = queueItem.description.subtitle?.toString()

            val thumbnail = store.findMediaMetadata(queueItem.description.mediaId)
                ?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
                ?.let { Uri.parse(it) }

            val albumArtUrl = store.findMediaMetadata(queueItem.description.mediaId)
                ?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                ?.let { Uri.parse(it) }

            VideoInfo(
                videoId = videoId,
                title = videoTitle,
                ownerName = ownerName,
                thumbnailUrl = thumbnail,
                albumArtUrl = albumArtUrl
            )
        }
        // The queue is posted first and does not wait for the history write.
        mutableQueue.postValue(videoInfoList)

        // Without an impression context, no grouped record is made and queueId keeps its previous
        // value.
        impressionContext?.let {
            viewModelScope.launch(Dispatchers.IO) {
                val playId = impressionRepository.addGroupedPlayHistory(
                    playSource = it,
                    playlist = videoInfoList
                )
                queueId = playId
            }
        }
    }

    // Mediaとれんけーおわり

    fun deleteLike() {
        // Nothing happens before the first item's metadata has arrived.
        val videoId = mutableCurrentVideo.value?.videoId ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // If the request throws, isLiked is unchanged and likeResult carries the failure; on
            // success, isLiked is posted false and likeResult carries Unit.
            val result = runCatching {
                ApiRequestExecutor.requestWithSession({ deleteLikeRequest(it, videoId) })
                mutableIsLiked.postValue(false)
            }
            mutableLikeResult.postValue(result)
        }
    }

    fun fetchVideoDetail() {
        val videoId = mutableCurrentVideo.value?.videoId ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val watchInfo = PlaybackQueue.getInstance().playbackSource
            val isCurrentVideo = watchInfo?.video?.id == videoId
            // The owner shown in the thank-you dialog comes from the watch answer when it is the
            // current video's; otherwise only the queue's owner name is known.
            val (ownerName, ownerIconUrl, owner) = if (isCurrentVideo) {
                val user = watchInfo?.owner
                val channel = watchInfo?.channel
                // A channel owner is used only when the watch answer has no user; if both are
                // missing, all three values are null.
                if (user == null) {
                    Triple(channel?.getName(), channel?.getThumbnail()?.getSmallUrl(), channel?.let { PlaybackOwner.Channel(it.getId()) })
                } else {
                    Triple(user.nickname, user.iconUrl, PlaybackOwner.User(user.id))
                }
            } else {
                Triple(mutableCurrentVideo.value?.ownerName, null, null)
            }
            // Sends a post-like request for the current videoId; success posts isLiked true and a
            // view info with the thanks message and the owner chosen above, while failure leaves
            // isLiked unchanged.
            mutableOwnerPlaylist.postValue(runCatching {
                val response = ApiRequestExecutor.requestWithSession({ postLikeRequest(it, videoId) })
                mutableIsLiked.postValue(true)
                LikeResponseViewInfo(response.thanksMessage, ownerIconUrl, ownerName, owner)
            })
        }
    }

    /**
     * Flags change before the event is set, so observers reacting to the event already see them;
     * ProgressChangedByUser passes through without touching any flag.
     */
    fun onSeekBarEvent(seekBarEventType: SeekBarEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            when (seekBarEventType) {
                // Records the sabi state at the moment the drag starts.
                SeekBarEvent.ProgressStarted -> {
                    isNextLoading = isLoadingNow()
                    isPreloading = true
                }
                SeekBarEvent.ProgressEnded -> {
                    isPreloading = false
                }
                else -> {}
            }
            mutableSeekBarEvent.value = seekBarEventType
        }
    }

    /**
     * emit suspends, so it runs in a coroutine; with no collector, the notification is dropped.
     */
    fun emitPlaybackNotification(playbackNotification: LoudnessFallbackReason) {
        viewModelScope.launch(Dispatchers.Main) {
            mutablePlaybackNotifications.emit(playbackNotification)
        }
    }

    fun emitPlayerError(playerErrorType: PlaybackErrorCode) {
        viewModelScope.launch(Dispatchers.Main) {
            _playerErrors.emit(playerErrorType)
        }
    }

    /**
     * Each event is forwarded unchanged to seekBarEvent; only ProgressStarted and ProgressEnded
     * change flags.
     */
    sealed class SeekBarEvent {
        data class ProgressChangedByUser(val progressEnd: Int) : SeekBarEvent()

        object ProgressStarted : SeekBarEvent()

        object ProgressEnded : SeekBarEvent()
    }

    /**
     * 再生中のプレイリスト情報を取得する
     */
    fun fetchCurrentPlayingPlaylistInfo() {
        viewModelScope.launch(Dispatchers.Main) {
            // Copied to a local so the smart cast to Playlist holds across the suspension.
            val queue = playbackSource
            if (queue is PlaySource.SetListSource.Playlist) {
                val repository = MelrotiaApplication.getInstance().playlistInLibraryRepository
                // The repository read runs on IO, and its result is set on the main thread.
                mutableRecommendation.value = withContext(Dispatchers.IO) {
                    repository.getPlaylist(PlaylistId.getOwnerPlaylistId(queue.playlistId))
                }
            }
        }
    }

    /**
     * 所有プレイリストの存在確認
     */
    fun updateCachedOwnerPlaylistExists() {
        viewModelScope.launch(Dispatchers.Main) {
            // Counts library playlists on IO and sets true when at least one exists into the
            // isBuffering LiveData on the main thread.
            mutableIsBuffering.value = withContext(Dispatchers.IO) {
                MelrotiaApplication.getInstance().playlistInLibraryRepository.countPlaylists() > 0
            }
        }
    }

    fun setMediaMetadata(context: Context?, metadata: MediaMetadataCompat, videoHighlights: List<MelrotiaVideoHighlight>) {
        // 広告の場合は反映しない
        if (metadata.getLong(MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT) > 0) {
            return
        }

        // A missing mediaId is logged to the crash reporter and the metadata is dropped.
        val mediaId = metadata.description.mediaId ?: run {
            CrashReporter.log("setMediaMetadata mediaId is null")
            return
        }

        viewModelScope.launch(Dispatchers.Main) {
            // Milliseconds are divided by 1000 with truncation: 185900 ms gives 185 seconds.
            val total = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt() / 1000
            // A highlight from the given list wins; otherwise one is created from the id and the
            // full duration and added to the queue's sabi list, so later lookups find it.
            val highlight = videoHighlights.find { it.videoId == mediaId }
                ?: HighlightAdjuster.createHighlightForId(mediaId, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
                    .also { PlaybackQueue.getInstance().addSabi(it) }
            val title = metadata.description?.title?.toString()
            val subtitle = metadata.description?.subtitle?.toString()
            val owner = MediaMetadataMapper.toOwnerIdentifier(metadata)
            val iconUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.let { Uri.parse(it) }
            // Only user owners are recorded; channel owners are not.
            if (owner is PlaybackOwner.User) FollowingUserDelegate().recordPlayback(owner.userId)
            // The tracker is set only when the play has a tracking id; with no context or no user
            // info, premium is false.
            PlaybackQueue.getInstance().sourceInfo?.dorveToId?.let { dorveToId ->
                sabiEditTracker = SabiEditTrackService(dorveToId, mediaId, context?.let {
                    LoginUserPreferences(it).userInfo?.isPremium() ?: false
                } ?: false)
            }
            // Liked is false whenever the current watch answer has no viewer like data.
            mutableIsLiked.value = PlaybackQueue.getInstance().playbackSource?.video?.viewer?.like?.isLiked ?: false
            // Set after isLiked, and both use setValue, so isLiked observers run first and
            // currentVideo observers already see the new like state.
            mutableCurrentVideo.value = VideoInfoDetail(mediaId, title, subtitle, owner, iconUri, Duration(total, formatTime(total)), highlight)
        }
    }

    fun getSeekProgress(): MutableLiveData<Float> {
        return mutableSeekProgress
    }

    fun sendSabiEditTrack(actionType: SabiEditTrackService.ActionType) {
        viewModelScope.launch(Dispatchers.IO) {
            sabiEditTracker?.send(actionType)
        }
    }

    fun openSongleUrl(context: Context, mediaId: String) {
        // Recorded before the page opens, so sendPendingSabiEdit can later refresh this item's
        // highlight.
        pendingSabiEditInfo = SabiEditInfo(mediaId)
        // For mediaId m1, the URL is the songle_url string followed by m1?via=nb.
        val url = context.getString(R.string.songle_url) + mediaId + "?via=nb"
        url.toUri().also { UrlOpener.openUri(context, it) }
    }

    fun sendPendingSabiEdit(onUpdatedSabi: () -> Unit) {
        val playbackQueue = PlaybackQueue.getInstance()
        val targetMediaId = pendingSabiEditInfo?.mediaId ?: return
        val targetMedia = playbackQueue.findMediaMetadata(targetMediaId) ?: return
        // Cleared before the fetch, so a later call does not retry a failed or empty fetch.
        pendingSabiEditInfo = null

        val highlightAdjuster = HighlightAdjuster(
            VideoHighlightApi(MelrotiaApplication.instance.clientContext)
        )

        viewModelScope.launch(Dispatchers.Main) {
            val sabi = withContext(Dispatchers.IO) {
                highlightAdjuster.getHighlights(listOf(targetMedia), true).firstOrNull()
            } ?: return@launch
            // Drops any sabi for the same video and appends the new one, keeping one entry per
            // video id.
            playbackQueue.sabis = playbackQueue.sabis
                .filterNot { it.videoId == sabi.videoId }
                .plus(sabi)
            // Called on the main thread after the queue's list is replaced, whether or not the
            // item is current.
            onUpdatedSabi()
            // Only the highlight changes, so the rest of the player is not redrawn.
            if (targetMediaId == currentVideo.value?.videoId) {
                mutableCurrentVideo.value = currentVideo.value?.copy(
                    highlight = sabi,
                    isUpdateRequired = false
                )
                // The separate highlight stream is refreshed only while loading.
                if (isLoadingNow()) {
                    _videoHighlight.value = sabi
                }
            }
        }
    }

    fun addObviLixPlayHistory() {
        // The pending ad info is not cleared here. Each call records the same ad again until
        // setJaltaVoInfo replaces it.
        val adInfoForHistory = pendingJaltaVoInfo ?: return

        viewModelScope.launch(Dispatchers.IO) {
            // Ad info without a contentId is not recorded.
            val mediaId = adInfoForHistory.adInfo.contentId ?: return@launch
            impressionRepository.addObviLixPlayHistory(
                mediaId = mediaId,
                title = adInfoForHistory.adInfo.title,
                playedAt = adInfoForHistory.playedAt
            )
        }
    }

    fun setJaltaVoInfo(jaltaVoInfo: JaltaVoInfo) {
        // Only the EvnoTec variant is kept, stamped with the current time; any other variant
        // clears the pending info, so addObviLixPlayHistory then records nothing.
        pendingJaltaVoInfo = when (jaltaVoInfo) {
            is JaltaVoInfo.EvnoTec -> ObviLixInfoForHistory(
                adInfo = jaltaVoInfo,
                playedAt = TimePointUtils.now()
            )
            else -> null
        }
    }

    fun requestObviLixInfo(context: Context?) {
        // Without a context, no work starts; otherwise the library contents tracker runs on IO.
        context ?: return
        viewModelScope.launch(Dispatchers.IO) {
            LibraryContentsTracker(context).trackIfNeeded()
        }
    }

    fun emitImpression(context: Context?, isAuto: Boolean) {
        // This coroutine and the history write below are independent, so the history write runs
        // even when no review event is emitted.
        viewModelScope.launch(Dispatchers.Main) {
            // A cached start counts as a cached impression. Otherwise START_PLAY applies only
            // after the first launch; on the first launch nothing is emitted.
            val emitType = if (isAuto) {
                StoreReviewAlertDelegate.StoreReviewType.CACHED_IMPRESSION
            } else {
                StoreReviewAlertDelegate.StoreReviewType.START_PLAY.takeIf {
                    val applicationContext = MelrotiaApplication.getInstance().applicationContext
                    LaunchTimeChecker(AppActionHistoryStore(applicationContext)).isLaunchAfterFirstLaunch()
                }
            }
            // With no collector on playbackEvents, the event is dropped.
            emitType?.let { playbackEventsFlow.emit(it) }
        }

        // Each guard returns silently: no group id yet, no current video, no impression context or
        // no queue.
        val queueId = this.queueId ?: return
        val videoId = currentVideo.value?.videoId ?: return
        val playSource = impressionContext ?: return
        val mediaList = mutableQueue.value ?: return

        viewModelScope.launch(Dispatchers.IO) {
            // queueId is narrowed with toInt, so an id above Int.MAX_VALUE wraps around.
            impressionRepository.addPlayHistory(
                videoId,
                queueId.toInt(),
                false,
                playSource,
                mediaList
            )
        }
    }
}
