/*
 * Shows the full and mini player and turns taps, swipes and seek-bar drags into
 * MediaControllerCompat transport controls or custom actions for MelrotiaMediaBrowserService.
 * onCreate restores saved state before reading the arguments and builds the MediaBrowserCompat;
 * onStart connects it, onConnected registers a controller on the activity, and onDestroy may stop
 * playback before disconnecting. Playback state comes back through PlayerViewModel LiveData and
 * flows observed in onViewCreated, which update the seek bars, the thumbnail carousel, the ad
 * views and the MotionLayout transition between the two sizes. PlayerState decides which views
 * show.
 */
package jp.solveren.melrotia.ui.player

import ads3.JaltaVoInfo
import app.log.ria.SolveRenAppTrackService
import app.log.ria.SabiEditTrackService
import android.annotation.SuppressLint
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import callback.ReasonCallback
import callback.TextListener
import com.bumptech.glide.Glide
import request.id.CoroutineScopeFactory
import app.support2.CrashReporter
import app.dialog.OpenNicoAppDialogFactory
import app.dialog.DialogManager
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.showToast
import java.util.concurrent.TimeUnit
import jp.solveren.melrotia.R
import coaching.history.CoachingHistoryPrefs
import app.binding.PlayerFragmentBinding
import jp.solveren.melrotia.service.player.MelrotiaMediaBrowserService
import jp.solveren.melrotia.service.player.MediaListLoader
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.OwnerRouter
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.coaching.CoachingBalloonView
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lorritro.LikeResponseDialog
import lorritro.WatchLikeErrorMapper
import commonutil.Logger
import analytics.ReproEvent
import analytics.ReproEventTracker
import player.LoudnessFallbackReason
import player.LoudnessNormalizer
import app.download.MediaSource
import app.adapter.Notifier
import app.adapter.ViewProvider
import app.launcher.CampaignViewParam
import app.highlight2.MelrotiaVideoHighlight
import app.highlight2.PlaySource
import app.highlight2.PlaybackQueue
import app.highlight2.PlaylistId
import app.highlight2.RepeatMode
import app.highlight2.SavedPlaybackState
import app.mediadetail.EdgeSpacingDecoration
import app.mediadetail.PlayerOptionalSetting
import app.mediadetail.PlayerViewTypeStore
import app.mediadetail.SavedPlayerState
import app.mediadetail.setRangeEnd
import playlist.PlaylistPickerResult
import playlist.PlaylistPickerDialogFragment.PlaylistTarget
import playlist.PlaylistPickerDialogFragment.TargetKind
import ui.footer.FooterView
import evvotra.EvvoTraLeadTrackService
import premium.ui.EvvoTraLeadDialog
import premium.ui.LorviTixNavigator
import app.dorveto.PlayType
import app.storereview2.StoreReviewAlertDelegate
import app.preferences.PlayerSettings
import app.share.ShareLauncher
import app.jaltavo.ListeningTimer
import app.dorveto.DisplayMode
import app.imageloader.GestureHelper
import app.imageloader.ImageLoader
import util.PlayerMenuPopup
import app.imageloader.ScreenMetrics
import util.VibrationHelper
import app.video.owner.Video
import app.ui.util.dismissSafely
import app.ui.util.setSafeClickListener

/**
 * 動画および音声再生を行うフラグメント
 */
class PlayerFragment : Fragment() {

    /**
     * Holds the MediaDetailBottomSheet opened by showMediaDetail. It is forgotten when the sheet
     * reports a DEFAULT or SHOW_MINI_PLAYER_AFTER_DISMISS result, dismissed on a mini player
     * request, and dismissed again in onDestroyView.
     */
    private var playlistSheet: MediaDetailBottomSheet? = null
    /**
     * Non-null while the playlist cache coaching popup exists. dismissPopup always resets it to
     * null, and the back press handler checks isShowing on it before it collapses the player.
     */
    private var playlistPopupMenu: PopupWindow? = null

    /**
     * Assigned once in onCreate. onStart, onDestroy and the connection callback all rely on it
     * being set by then.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * Main-thread scope for the thumbnail overlay's auto-hide timers and the delayed sabi call in
     * the playerState setter. Cancelling a scope also kills coroutines launched into it later, so
     * handlers that restart a timer cancel this scope and assign a fresh one first. It is
     * cancelled for good in onDestroy.
     */
    private lateinit var secondaryControllerScope: CoroutineScope

    private var marqueeController: MarqueeTextViewController? = null

    /**
     * Created in onCreateView from the activity. backPressedCallback, the playerState setter, the
     * popup footer and the coaching observers read it, so they must run only while a view exists.
     */
    private var coachingHistoryRepository by autoCleared<CoachingHistoryPrefs>()

    // メディア再生など諸々を共有するviewModel
    internal val viewModel: PlayerViewModel by viewModels()

    /** リモートから提供されるメディアデータを購読するためのコールバック */
    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        // Hands the service's items and the activity's controller to the view model. If no
        // controller is registered on the activity yet, withMediaController skips the block and
        // the items are dropped.
        override fun onChildrenLoaded(
            parentId: String,
            children: MutableList<MediaBrowserCompat.MediaItem>
        ) {
            withMediaController {
                viewModel.onMediaItemsLoaded(it, children)
            }
        }
    }

    /** サービスとの接続に関するコールバック */
    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        /**
         * サービスへの接続完了時に呼ばれるコールバック。
         */
        override fun onConnected() {
            // Connection completes asynchronously, so the fragment may already be detached;
            // nothing is registered then.
            val activity = activity ?: return

            // メディア再生状態が変化した際に呼ばれるコールバックを登録
            val mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                // The callback is registered before the controller is published on the activity.
                // The repeat mode that onViewCreated loaded from PlayerSettings is pushed to the
                // service so both sides start in the same mode; a null value sends nothing.
                registerCallback(MediaControllerCallback(this@PlayerFragment, activity))
                viewModel.repeatMode.value?.let {
                    transportControls.setRepeatMode(it.value)
                }
            }

            // メディア再生状態が変化した際に利用できるMediaControllerCompatのインスタンスを登録
            MediaControllerCompat.setMediaController(activity, mediaController)

            // サービスから再生するメディアデータを受け取る
            mediaBrowser.subscribe(mediaBrowser.root, subscriptionCallback)
        }
    }

    /**
     * Set in onCreateView. The property setters below return early when context is null, so they
     * do not touch it while the fragment is detached.
     */
    internal var binding by autoCleared<PlayerFragmentBinding>()

    /**
     * When true, onDestroy sends stop through the transport controls before disconnecting; when
     * false, it only disconnects.
     */
    var shouldReleasePlayer = true

    // エラー発生時の表示制御を担当
    private val playerViewCallback = object : TextListener {

        // ErrorMessageResolver decides which channel a message uses: onFirst shows it as a toast,
        // onSecond as a snackbar on the fragment root.
        override fun onFirst(text: String) {
            showToast(text)
        }

        override fun onSecond(text: String) {
            showSnackbar(text)
        }
    }

    // エラー種別に応じた処理を実施するコールバック
    private val playbackCallback =
        object : ReasonCallback<ErrorMessageResolver.CustomErrorMessage> {

            // Only PremiumMemberOnly leads to any UI here; every other reason is ignored.
            override fun notify(reason: ErrorMessageResolver.CustomErrorMessage) {
                when (reason) {
                    // プレミアム会員限定コンテンツ時のSnackbarを表示する
                    is ErrorMessageResolver.CustomErrorMessage.PremiumMemberOnly -> {
                        showPremiumSnackbarMessage()
                    }
                    else -> {
                    }
                }
            }
        }

    // プレイリスト選択結果受け取り
    private val playlistSelectFlow = PlaylistPickerResult("playlist_select_from_player")

    /** 再生制御画面を表示する際に利用するBackPressedCallback */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        // Enabled only while the full player is shown (see the viewType observer). With the
        // coaching popup open, the first back press marks the coaching done and closes the popup,
        // leaving the player expanded. Any other press collapses to the mini player. The press is
        // consumed either way.
        override fun handleOnBackPressed() {
            // コーチング表示中の場合、先にコーチングを閉じる
            if (playlistPopupMenu?.isShowing == true) {
                coachingHistoryRepository.setPlaylistCacheOnWatchCoachingDone()
                playlistPopupMenu?.dismiss()
                return
            }
            viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
        }
    }

    /**
     * Runs the block only when the fragment has an activity and onConnected has set a controller
     * on it; otherwise the call is skipped, so commands sent before the connection are lost.
     */
    internal fun withMediaController(block: (MediaControllerCompat) -> Unit) {
        activity?.let {
            val mediaController = MediaControllerCompat.getMediaController(it) ?: return@let
            block(mediaController)
        }
    }

    /**
     * Sends a named custom action with optional extras; the names used here are "sabi",
     * "to_background" and "to_foreground".
     */
    private fun sendCommand(command: String, params: Bundle = Bundle()) {
        withMediaController {
            it.transportControls.sendCustomAction(command, params)
        }
    }

    /** サビモードの切り替えをサービスへ送信する */
    internal var sabiMode: Boolean
        // ゲッターでは未対応
        get() = throw NotImplementedError()
        set(enabled) {
            // The value is not kept here. Each assignment sends a "sabi" custom action whose
            // extras carry is_sabi.
            val extras = Bundle()
            extras.putBoolean("is_sabi", enabled)
            sendCommand("sabi", extras)
        }

    // ミニプレイヤー背面のぼかしの表示切り替え
    private var miniPlayerBlur: Boolean
        // ゲッターでは未対応
        get() = throw NotImplementedError()
        set(value) {
            // Looks the view up in the activity's layout, not in this fragment's binding. It does
            // nothing if the activity or the view is missing.
            activity?.findViewById<View>(R.id.bottom_mini_player_blur)?.isVisible = value
        }

    /**
     * Only forwards the flag to the blur view behind the mini player.
     */
    fun setPlayerVisible(visible: Boolean) { miniPlayerBlur = visible }

    // 広告のミニプレイヤーのサムネイル
    internal var miniThumbnail: Bitmap?
        // ゲッターでは未対応
        get() = throw NotImplementedError()
        set(image) {
            // Ignored when detached or given null. A bitmap is drawn into the ad mini player
            // thumbnail, scaled with FIT_CENTER.
            context ?: return
            image ?: return
            val thumbnail = binding.miniPlayerAdContainer.miniPlayerThumbnail
            ImageLoader.loadBitmapInto(
                thumbnail.context,
                image,
                thumbnail,
                listOf(ImageLoader.ImageTransform.FIT_CENTER)
            )
        }

    internal var playButtonEnable: Boolean
        // ゲッターでは未対応
        get() = throw NotImplementedError()
        set(enabled) {
            // Only toggles the enabled state of playerNextButton; ignored while detached.
            context ?: return
            binding.playerNextButton.isEnabled = enabled
        }

    internal var playerState: PlayerState
        // ゲッターでは未対応
        get() = throw NotImplementedError()
        set(state) {
            // Turns the PlayerState flags into view visibilities. AdLoading shows the ad
            // containers and the loading view, hides the content controls and the next button.
            // Content shows the content controls and the next button and hides every ad view. The
            // playlist container uses INVISIBLE rather than GONE during ads, so it keeps its
            // layout space.
            context ?: return
            Logger.logInfo(TAG, "setPlayerState: $state")
            binding.playerAdBackground.visibility = state.adVisibility
            binding.playerBackgroundGradient.visibility = state.contentVisibility
            binding.playerAdGuideText.visibility = state.adPlayingVisibility
            binding.playerAdGuideIcon.visibility = state.adPlayingVisibility
            binding.playerAdThumbnailCard.visibility = state.adPlayingVisibility
            binding.playerLoading.root.visibility = state.loadingVisibility
            binding.playerMediaContainer.root.visibility = state.contentVisibility
            binding.playerAdContainer.root.visibility = state.adVisibility
            binding.playerEvvoTraLeadButton.visibility = state.adVisibility
            binding.playerRepeatButton.visibility = state.contentVisibility
            binding.playerPreviousButton.visibility = state.contentVisibility
            binding.playerNextButton.visibility = state.nextButtonVisibility
            binding.playerShuffleToggleButton.visibility = state.contentVisibility
            binding.playerPlaylistContainer.visibility =
                if (!state.isAd) View.VISIBLE else View.INVISIBLE
            binding.miniPlayerMediaContainer.root.visibility = state.contentVisibility
            binding.miniPlayerAdContainer.root.visibility = state.adVisibility
            // The coaching balloon appears only in the Content state and only until the coaching
            // history records it as dismissed.
            binding.playerSolveRenAppCoachingView.visibility =
                if (state is PlayerState.Content && !coachingHistoryRepository.isSolveRenAppOnWatchCoachingHistory) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // 広告再生時のみ送信
            if (state.adPlayingVisibility == View.VISIBLE) {
                // adPlayingVisibility is VISIBLE only for AdPlaying and AdSkippable, so each
                // assignment of either state sends one impression.
                viewModel.sendEvvoTraLeadImpression(EvvoTraLeadTrackService.EvvoTraLeadType.AUDIO_INFO)
            }

            // PlayerState members are singletons, so == matches AdLoading exactly. This branch
            // blanks the texts, clears the Glide requests, hides the companion container and
            // resets both ad seek bars to 0, so nothing from the previous ad remains before
            // updateAdInfo fills in the next one.
            if (state == PlayerState.AdLoading) {
                // 前回の広告の表示内容をクリアする
                listOf(
                    binding.playerAdContainer.summary.distributor,
                    binding.playerAdContainer.summary.title,
                    binding.playerAdContainer.summary.message,
                    binding.playerAdContainer.seekBarCurrentTime,
                    binding.playerAdContainer.seekBarDuration,
                    binding.miniPlayerAdContainer.miniPlayerOwnerName,
                    binding.miniPlayerAdContainer.miniPlayerMediaTitle
                ).forEach { it.text = "" }
                listOf(
                    binding.playerAdThumbnail,
                    binding.miniPlayerAdContainer.miniPlayerThumbnail
                ).forEach { Glide.with(it.context).clear(it) }
                // updateAdInfo makes this visible again only for an ad without a thumbnail URL.
                binding.playerAdCompanionContainer.visibility = View.GONE
                binding.playerAdContainer.summary.messageIcon.visibility =
                    View.INVISIBLE
                listOf(
                    binding.playerAdContainer.seekBar,
                    binding.miniPlayerAdContainer.miniPlayerSeekBar
                ).forEach { it.setRangeEnd(0) }
            } else if (state == PlayerState.Content && isPremiumOnlyVideo) {
                // Runs after 100 ms on secondaryControllerScope. If that scope is cancelled or
                // replaced within that time, onContentShownInSabiMode is not called.
                secondaryControllerScope.launch {
                    delay(100L)
                    viewModel.onContentShownInSabiMode()
                }
            }
        }

    // サビモードに応じてシークバーの範囲を更新する
    private fun updateSeekRange(
        isSabiMode: Boolean,
        sabi: MelrotiaVideoHighlight?,
        position: Long?
    ) {

        // The current position stays in milliseconds, while the range start and end are whole
        // seconds. Example: sabi mode, a highlight of 62_500..95_000 ms and no position give a
        // current of 62_500 ms, a start of 62 and an end of 95. Outside sabi mode, or with no
        // highlight, the start and end are 0 and the current is the position or 0.
        val (highlightCurrent, highlightStart, highlightEnd) = Triple(
            position ?: if (isSabiMode && sabi != null) {
                sabi.highlight.startMs
            } else {
                0L
            },
            if (isSabiMode && sabi != null) {
                TimeUnit.MILLISECONDS.toSeconds(sabi.highlight.startMs).toInt()
            } else {
                0
            },
            if (isSabiMode && sabi != null) {
                TimeUnit.MILLISECONDS.toSeconds(sabi.highlight.endMs).toInt()
            } else {
                0
            }
        )

        // The thumb drawable depends on whether highlightCurrent lies inside the highlight, so it
        // is chosen from the same current value that is drawn below.
        updateProgressDrawable(isSabiMode, sabi)
        updateThumbDrawable(isSabiMode, sabi, highlightCurrent)
        listOf(
            binding.playerMediaContainer.seekBar,
            binding.miniPlayerMediaContainer.miniPlayerSeekBar
        ).forEach { seekBar ->
            seekBar.apply {
                // The progress runs from the range start to the current second. The secondary
                // progress marks the highlight end, which is 0 when no highlight applies.
                setProgressStartEndValue(
                    highlightStart,
                    TimeUnit.MILLISECONDS.toSeconds(highlightCurrent).toInt()
                )
                setSecondaryProgress(highlightEnd)
            }
        }

        // Sets the range end again and refreshes the current-time label, which the calls above
        // leave unchanged.
        updateMainSeekProgress(highlightCurrent)
    }

    // シークバーのプログレス画像変更
    private fun updateProgressDrawable(
        isSabiMode: Boolean,
        ngmSection: MelrotiaVideoHighlight?
    ) {
        // The mini seek bar needs a Drawable, which ContextCompat can only resolve with a context;
        // the full seek bar takes the resource id directly.
        val context = context ?: return

        // Outside sabi mode the normal drawable is always used. In sabi mode an NGM-made highlight
        // gets its own drawable, and every other case, including a null highlight, gets the
        // highlight drawable.
        val drawableId = when {
            !isSabiMode -> {
                R.drawable.player_range_seek_bar_progress
            }
            ngmSection != null && ngmSection.isCreatedFromNgmLogic -> {
                R.drawable.player_range_seekbar_progress_ngm
            }
            else -> {
                R.drawable.player_range_seek_bar_progress_highlight
            }
        }
        binding.playerMediaContainer.seekBar.setProgressDrawable(drawableId)
        binding.miniPlayerMediaContainer.miniPlayerSeekBar.setProgressDrawable(
            ContextCompat.getDrawable(context, drawableId)
        )
    }

    // シークバーのつまみ画像変更
    private fun updateThumbDrawable(
        isSabiMode: Boolean,
        ngmSection: MelrotiaVideoHighlight?,
        position: Long
    ) {
        context ?: return

        // A coloured thumb appears only in sabi mode while the position lies inside the highlight:
        // the NGM variant for NGM-made highlights and the sabi variant otherwise. Any position
        // outside the range falls back to the plain thumb. Only the full seek bar's thumb changes.
        val thumbDrawableResId = when {
            isSabiMode &&
                ngmSection != null &&
                ngmSection.isCreatedFromNgmLogic &&
                ngmSection.containsPosition(position) -> {
                R.drawable.player_seek_bar_thumb_ngm
            }
            isSabiMode &&
                (ngmSection != null && !ngmSection.isCreatedFromNgmLogic) &&
                ngmSection.containsPosition(position) -> {
                R.drawable.player_seek_bar_thumb_sabi
            }
            else -> {
                R.drawable.player_seek_bar_thumb
            }
        }

        binding.playerMediaContainer.seekBar.setThumbDrawable(thumbDrawableResId)
    }

    /**
     * Fills the full and mini ad views from one ad description. It returns early when detached,
     * because the distributor and title texts need a context.
     */
    internal fun updateAdInfo(info: JaltaVoInfo) {
        val context = context ?: return
        listOf(
            binding.playerAdContainer.summary.distributor,
            binding.miniPlayerAdContainer.miniPlayerOwnerName
        ).forEach { it.text = info.getDistributorName(context) }
        listOf(
            binding.playerAdContainer.summary.title,
            binding.miniPlayerAdContainer.miniPlayerMediaTitle
        ).forEach { it.text = info.getTitle10(context) }
        // メッセージがない場合、説明文と説明文アイコンを非表示とする
        val message = info.getMessageOrNull()
        // INVISIBLE rather than GONE, so the summary keeps its layout when an ad has no message.
        listOf(
            binding.playerAdContainer.summary.messageIcon,
            binding.playerAdContainer.summary.message
        ).forEach { it.visibility = if (message != null) View.VISIBLE else View.INVISIBLE }
        binding.playerAdContainer.summary.message.text = message ?: ""
        // info.duration is used as seconds: it sets the maximum of both ad seek bars, which
        // updateAdSeekProgress fills in whole seconds. With 30, the bars span 0..30, and a
        // position of 12_400 ms draws 12.
        val durationSeconds = info.duration
        binding.playerAdContainer.apply {
            seekBarCurrentTime.text = viewModel.formatTime(0)
            seekBarDuration.text = viewModel.formatTime(durationSeconds)
        }
        listOf(
            binding.playerAdContainer.seekBar,
            binding.miniPlayerAdContainer.miniPlayerSeekBar
        ).forEach {
            it.setMax(durationSeconds)
        }
        val thumbnail = info.thumbnailUrl
        // With a thumbnail URL, the image is loaded into both ad thumbnails. Without one, the
        // companion container that AdLoading hid is shown in its place.
        if (thumbnail != null) {
            listOf(
                binding.playerAdThumbnail,
                binding.miniPlayerAdContainer.miniPlayerThumbnail
            ).forEach { view ->
                ImageLoader.loadUrlWithPlaceholder(
                    view.context,
                    thumbnail,
                    view,
                    listOf(ImageLoader.ImageTransform.FIT_CENTER)
                )
            }
        } else {
            binding.playerAdCompanionContainer.visibility = View.VISIBLE
        }
        // 広告ガイドの表示有無を設定
        listOf(
            binding.playerAdGuideText,
            binding.playerAdGuideIcon
        ).forEach { it.visibility = if (info.clickable) View.VISIBLE else View.INVISIBLE }
    }

    /**
     * Truncates milliseconds to whole seconds, so 12_999 ms shows as 12. Only the full ad view has
     * a current-time label; both ad bars move their range end.
     */
    private fun updateAdSeekProgress(progress: Long) {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(progress).toInt()
        binding.playerAdContainer.seekBarCurrentTime.text = viewModel.formatTime(seconds)
        listOf(
            binding.playerAdContainer.seekBar,
            binding.miniPlayerAdContainer.miniPlayerSeekBar
        ).forEach {
            it.setRangeEnd(seconds)
        }
    }

    /**
     * Moves only the range end, so the range start that updateSeekRange set for a highlight stays
     * in place.
     */
    private fun updateMainSeekProgress(progress: Long) {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(progress).toInt()
        // メインプレイヤーのSeekBarProgressと時間更新
        binding.playerMediaContainer.seekBarCurrentTime.text = viewModel.formatTime(seconds)
        listOf(
            binding.playerMediaContainer.seekBar,
            binding.miniPlayerMediaContainer.miniPlayerSeekBar
        ).forEach {
            it.setRangeEnd(seconds)
        }
    }

    /**
     * プレイリストキャッシュのコーチングポップアップを表示する
     */
    private fun showPlaylistPopupMenu() {
        // Does nothing if the popup is already showing. A leftover instance that is no longer
        // showing is dismissed and cleared before a new one is built. Nothing is shown while the
        // activity is finishing.
        if (playlistPopupMenu?.isShowing == true) {
            return
        }
        if (playlistPopupMenu != null) {
            dismissPopup()
        }

        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }

        // Both footer buttons close the popup and record the coaching as done; only the primary
        // one also collapses the player to mini size.
        val footerView = FooterView(activity).apply {
            eventListener = (object : FooterView.EventListener {
                override fun onPrimaryClick() {
                    dismissPopup()
                    coachingHistoryRepository.setPlaylistCacheOnWatchCoachingDone()
                    viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
                }

                override fun onSecondaryClick() {
                    dismissPopup()
                    coachingHistoryRepository.setPlaylistCacheOnWatchCoachingDone()
                }
            })
        }

        // Shown centred over this fragment's root. The reference is stored so that dismissPopup
        // and the back press can close it.
        PlayerMenuPopup.create(activity, footerView).apply {
            showAtLocation(binding.root, Gravity.CENTER, 0, 0)
            playlistPopupMenu = this
        }
    }

    /**
     * プレイリスト選択 BottomSheet を表示する
     */
    private fun showPlaylistSelectDialog(mediaId: String) {
        // The picker gets a playlist id only when playback comes from a Playlist source; every
        // other source passes null.
        val playSourceType = viewModel.playbackSource
        val playlistId = if (playSourceType is PlaySource.SetListSource.Playlist) {
            PlaylistId.getOwnerPlaylistId(playSourceType.playlistId)
        } else {
            null
        }

        val watchInfo = PlaybackQueue.getInstance().playbackSource
        // With the queue's current watch info, the picker gets the full video with its loudness.
        // Otherwise it falls back to the id passed in.
        val target = if (watchInfo != null) {
            MediaSource.VideoSourceWithLoudness(
                Video.fromVideoWatch(watchInfo),
                LoudnessNormalizer.getVideoLoudness(watchInfo)
            )
        } else {
            // 視聴情報が取得できていない場合は動画IDで指定する
            MediaSource.VideoIdSource(mediaId)
        }

        // The result comes back through playlistSelectFlow, whose listener registered in onCreate
        // shows a snackbar after an item is added.
        playlistSelectFlow.showPicker(
            activity?.supportFragmentManager,
            PlaylistTarget.Media(
                target,
                playlistId,
                TargetKind.WATCH
            )
        )
    }

    /**
     * プレミアム会員限定コンテンツのSnackbarのリンク押下時の処理
     * @param view 押下対象のView
     */
    private fun onLorviTixClick(view: View) {
        // Opens the registration screen and logs a premium-only-video lead click; nothing happens
        // when detached.
        activity?.let {
            LorviTixNavigator.openRegistration(it)
            viewModel.sendEvvoTraLeadClick(EvvoTraLeadTrackService.EvvoTraLeadType.PREMIUM_MEMBER_ONLY_VIDEO)
        }
    }

    /**
     * プレミアム限定のSnackBar表示処理
     */
    private fun showPremiumSnackbarMessage() {
        val snackbar = Notifier.createSnackbar(
            binding.root,
            getString(R.string.premium_merit_lead_watch_premium_only_snackbar_message),
            getString(R.string.premium_merit_lead_watch_premium_only_snackbar_read_more)
        ) {
            onLorviTixClick(it)
        }
        // 10000 is taken as milliseconds, so the snackbar stays for ten seconds unless its action
        // is tapped.
        snackbar.duration = 10000

        snackbar.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
        snackbar.setActionTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
        snackbar.setBackgroundTint(ContextCompat.getColor(binding.root.context, R.color.premiumcolor))
        snackbar.show()
        // An impression is logged on every display, so repeated premium-only errors log repeated
        // impressions.
        viewModel.sendEvvoTraLeadImpression(EvvoTraLeadTrackService.EvvoTraLeadType.PREMIUM_MEMBER_ONLY_VIDEO)
    }

    private fun showSnackbar(message: String) {
        Notifier.showSnackbar(binding.root, message)
    }

    private fun skipToNext() {
        withMediaController { it.transportControls.skipToNext() }
    }

    private fun skipToPrevious() {
        withMediaController { it.transportControls.skipToPrevious() }
    }

    /**
     * True only when the current play option enables sabi medley start; with no option it is
     * false.
     */
    private val isPremiumOnlyVideo: Boolean
        get() = viewModel.currentPlaylistSource?.isSabiMedleyStartEnabled ?: false

    /**
     * シャッフルボタンの初期状態。
     * 再生オプションで指定がなければ設定値に従う
     */
    private val shouldShowCoachingPopup: Boolean
        get() {
            // The option's shuffle-on flag is checked first, so an option with both flags set
            // starts shuffled. With neither flag set, the stored shuffle setting decides, and a
            // detached fragment yields false.
            if (viewModel.currentPlaylistSource?.isShuffleOnStartEnabled == true) {
                return true
            }
            if (viewModel.currentPlaylistSource?.isShuffleOffStartEnabled == true) {
                return false
            }
            return context?.let {
                PlayerSettings(it).isShuffleEnabled
            } ?: false
        }

    /**
     * プレイリストキャッシュのコーチングポップアップを表示可能な状態か
     */
    private val canShowPlaylistCacheCoachingPopup: Boolean
        get() {
            // The popup may appear only while the lifecycle is STARTED or RESUMED, the coaching
            // has not been marked done, playback comes from a Playlist, isBuffering is explicitly
            // false (null blocks it) and a recommendation has loaded.
            val state = lifecycle.currentState
            if (state != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED) {
                return false
            }
            if (!coachingHistoryRepository.isPlaylistCacheOnWatchCoachingDone &&
                viewModel.playbackSource is PlaySource.SetListSource.Playlist &&
                viewModel.isBuffering.value == false &&
                viewModel.recommendation.value != null
            ) {
                // Also requires the full player to be shown. With no display state it is never
                // shown.
                return viewModel.viewType.value == PlayerViewModel.ViewType.DEFAULT
            }
            return false
        }

    /**
     * プレイリストキャッシュのコーチングポップアップの表示状態更新
     */
    private fun updatePlaylistCacheCoachingPopupDisplay() {
        // Posted to the main dispatcher on the lifecycle scope, so the check runs after the
        // current callback returns. Each call either shows or dismisses the popup, which keeps it
        // in step with every input the check reads.
        lifecycleScope.launch(Dispatchers.Main) {
            if (canShowPlaylistCacheCoachingPopup) {
                showPlaylistPopupMenu()
            } else {
                dismissPopup()
            }
        }
    }

    /**
     * Reached through the "close_player" fragment result. It removes the mini player blur before
     * asking TabNavigator to close the player.
     */
    private fun onCloseRequested() {
        lifecycleScope.launch(Dispatchers.Main) {
            miniPlayerBlur = false
            activity?.let { TabNavigator.closePlayer(it) }
        }
    }

    /**
     * Calling this with no popup does nothing.
     */
    private fun dismissPopup() {
        playlistPopupMenu?.dismiss()
        playlistPopupMenu = null
    }

    /** 一番中央にある ViewHolder 取得 */
    private fun findCenterViewHolder(pagerSnapHelper: PagerSnapHelper): RecyclerView.ViewHolder? {
        binding.playerThumbnailViews.layoutManager?.let {
            val view = pagerSnapHelper.findSnapView(it)
            if (view != null) {
                return binding.playerThumbnailViews.findContainingViewHolder(view)
            }
        }
        return null
    }

    /** 指定位置のサムネイルが中央に来るようにスクロールする */
    private fun scrollToPosition(
        targetPosition: Int,
        snapHelper: PagerSnapHelper
    ) {
        // Returns early without a centred holder or when the target is already centred. On a
        // screen no wider than two items, it jumps to the target and smooth-scrolls 1 px; that
        // brief scroll takes the list from settling back to idle, which is when the attached
        // PagerSnapHelper snaps.
        val context = context ?: return
        val centerViewHolder = findCenterViewHolder(snapHelper) ?: return
        if (targetPosition == centerViewHolder.adapterPosition) return

        val width = ScreenMetrics.getScreenSize(context).x
        val viewHolderWidth = centerViewHolder.itemView.width

        if (width <= viewHolderWidth * 2) {
            binding.playerThumbnailViews.scrollToPosition(targetPosition)
            binding.playerThumbnailViews.smoothScrollBy(1, 0)
            return
        }

        val halfWidth = width / 2
        // 一度にスクロールする最大量
        val outerLength = (halfWidth - viewHolderWidth + viewHolderWidth * 0.2).toInt()

        val target =
            binding.playerThumbnailViews.findViewHolderForAdapterPosition(targetPosition)

        // With the target laid out, the offset is limited to outerLength. Example: a centre of 540
        // and a target at x 100 with width 300 give -min(300, 540 - 100 - 240) = -200. The final 1
        // px smooth scroll lets the snap helper settle.
        if (target != null) {
            val center = halfWidth.toFloat()
            val scrollX = if (center > target.itemView.x) {
                -min(outerLength, (center - target.itemView.x - target.itemView.width * 0.8).toInt())
            } else {
                min(outerLength, (target.itemView.x - center + target.itemView.width * 0.2).toInt())
            }
            binding.playerThumbnailViews.scrollToPosition(targetPosition)
            binding.playerThumbnailViews.scrollBy(scrollX, 0)
            binding.playerThumbnailViews.smoothScrollBy(1, 0)
        } else {
            // When the target is not laid out, the list jumps there and then smooth-scrolls by
            // outerLength: backwards for earlier positions, forwards for later ones.
            val scrollX = if (targetPosition <= centerViewHolder.adapterPosition) {
                -outerLength
            } else {
                outerLength
            }
            binding.playerThumbnailViews.scrollToPosition(targetPosition)
            binding.playerThumbnailViews.smoothScrollBy(scrollX, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared play info store is reset on every creation, including after recreation,
        // before the new player list is built.
        val playbackQueue = MelrotiaApplication.getInstance().playInfoStore
        playbackQueue.reset()

        val savedPlayerState = if (savedInstanceState != null) {
            // API 33 and later use the typed getParcelable. Older versions use the deprecated call
            // with a safe cast, so a value of the wrong type reads as null.
            if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getParcelable(SAVED_PLAYER_STATE_KEY, SavedPlayerState::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable<Parcelable>(SAVED_PLAYER_STATE_KEY) as? SavedPlayerState
            }
        } else {
            null
        }
        viewModel.playerSetting = savedPlayerState

        arguments?.let { bundle ->
            val playSource = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getSerializable(PLAY_SOURCE_KEY, PlaySource::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable(PLAY_SOURCE_KEY) as? PlaySource
            }
            playSource?.let {
                // All four view model fields come from the same PlaySource, so they describe one
                // playback request.
                viewModel.playbackSource = it.setListSource
                // A play option restored from saved state overrides the one in the arguments. So
                // playerSetting must be restored before this.
                viewModel.currentPlaylistSource = viewModel.playerSetting?.option ?: it.option
                viewModel.currentVideoSource = it.viewingSource
                viewModel.setImpressionContext(it.playHistoryParams)
            }
        }

        arguments?.let { bundle ->
            val setting = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable(PLAYER_OPTIONAL_SETTING_KEY, PlayerOptionalSetting::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>(PLAYER_OPTIONAL_SETTING_KEY) as? PlayerOptionalSetting
            }
            // checkJaltaVoPending needs a context; the setting is ignored when none is available.
            setting?.let {
                context?.let { context ->
                    viewModel.checkJaltaVoPending(context, it)
                }
            }
        }

        // Without a play source, the store keeps its reset state and gets no player.
        viewModel.playbackSource?.let { mediaSource ->
            playbackQueue.player = MediaListLoader.create(mediaSource)
        }

        // A restored CACHED play type disables the listening timer. Otherwise the timer runs only
        // when ListeningTimer reports its cooling time elapsed; with no saved state the play type
        // is null, so the cooling time alone decides.
        val isDownloadedMedia =
            viewModel.playerSetting?.playbackState?.watchTrackerData?.playType == PlayType.CACHED
        viewModel.setListeningTimerEnabled(
            !isDownloadedMedia && ListeningTimer.getInstance().isCoolingTimeElapsed()
        )

        // Built once per fragment instance. Connecting is left to onStart, and the connection
        // callback handles the result.
        mediaBrowser = MediaBrowserCompat(
            context,
            ComponentName(requireContext(), MelrotiaMediaBrowserService::class.java),
            connectionCallback,
            null
        )

        // This first scope is replaced whenever a handler needs to restart the overlay timers.
        secondaryControllerScope = CoroutineScopeFactory.createScope(Dispatchers.Main)

        // ミニプレイヤー表示要求
        setFragmentResultListener("player_view_type_mini_player") { _, _ ->
            playlistSheet?.dismiss()
            // The sheet is forgotten before collapsing, so onDestroyView will not dismiss it
            // again.
            playlistSheet = null
            viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
        }

        // 詳細画面を閉じた結果
        setFragmentResultListener("player_media_detail_dismiss_result") { _, result ->
            val dismissAction = if (Build.VERSION.SDK_INT >= 33) {
                result.getSerializable(RESULT_DATA_KEY, MediaDetailBottomSheet.DismissAction::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getSerializable(RESULT_DATA_KEY) as? MediaDetailBottomSheet.DismissAction
            } ?: return@setFragmentResultListener

            // A missing or unreadable result returns early. DEFAULT only forgets the sheet,
            // SHOW_MINI_PLAYER_AFTER_DISMISS also collapses the player, and any other action
            // leaves playlistSheet set.
            if (dismissAction == MediaDetailBottomSheet.DismissAction.DEFAULT) {
                playlistSheet = null
            } else if (dismissAction == MediaDetailBottomSheet.DismissAction.SHOW_MINI_PLAYER_AFTER_DISMISS) {
                playlistSheet = null
                viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
            }
        }

        // Registered against this fragment; a successful add shows a snackbar.
        playlistSelectFlow.registerResultListener(this, onAdded = {
            showSnackbar(getString(R.string.add_to_playlist))
        })

        setFragmentResultListener("close_player") { _, _ ->
            onCloseRequested()
        }

        setFragmentResultListener("premium_merit_lead_from_search_result_watch") { _, result ->
            val leadResult = if (Build.VERSION.SDK_INT >= 33) {
                result.getSerializable(RESULT_DATA_KEY, EvvoTraLeadDialog.RequestResult::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getSerializable(RESULT_DATA_KEY) as? EvvoTraLeadDialog.RequestResult
            } ?: return@setFragmentResultListener
            // Only a tap on the "more detail" button of the lead dialog opens the registration
            // screen.
            if (leadResult.isMoreDetailButtonTapped) {
                activity?.let { LorviTixNavigator.openRegistration(it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlayerFragmentBinding.inflate(inflater, container, false)
        // A new repository is created with each view, from the hosting activity.
        coachingHistoryRepository = CoachingHistoryPrefs(requireActivity())
        return binding.root
    }

    override fun onDestroy() {
        CrashReporter.log("PlayerFragment.onDestroy() call: #${hashCode()}")
        super.onDestroy()

        // Only a connected browser is stopped and disconnected. The overlay scope is cancelled in
        // every case, dropping pending hide timers and the delayed sabi call.
        if (mediaBrowser.isConnected) {
            if (shouldReleasePlayer) {
                withMediaController {
                    it.transportControls.stop()
                }
            }

            CrashReporter.log("MediaBrowserCompat.disconnect() call: #${hashCode()}")
            mediaBrowser.disconnect()
        }

        secondaryControllerScope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The sheet was shown on the activity's fragment manager, so it is not removed with this
        // view and has to be dismissed here.
        playlistSheet?.dismissSafely()
        playlistSheet = null
    }

    override fun onPause() {
        super.onPause()
        // Tells the service the player screen left the foreground; onResume sends the matching
        // "to_foreground".
        sendCommand("to_background")
    }

    override fun onResume() {
        super.onResume()
        // Whether the callback is active is decided by the viewType observer, not here.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // Only the first resume, when no view type exists yet, opens the full player; a retained
        // view model keeps its previous type.
        if (viewModel.viewType.value == null) {
            viewModel.updateViewType(PlayerViewModel.ViewType.DEFAULT)
        }

        // サビ編集の適用時に通知する
        viewModel.sendPendingSabiEdit {
            // This block is called by sendPendingSabiEdit. It logs the close-edit action and shows
            // the "sabi applied" message.
            viewModel.sendSabiEditTrack(SabiEditTrackService.ActionType.CLOSE_EDIT_SCREEN)
            context?.getString(R.string.player_sabi_apply_message)?.let {
                showSnackbar(it)
            }
        }

        val extras = Bundle()
        // The current view type is sent as a DisplayMode, so the service knows which player size
        // is on screen.
        extras.putSerializable("screen", DisplayMode.from(viewModel.viewType.value))
        sendCommand("to_foreground", extras)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // The shuffle state saved here comes from viewModel.isSeeking, which also drives the
        // shuffle button below; the option's flags are used only when that value is null. Example:
        // isSeeking true saves on=true, off=false. A null isSeeking with no option saves both as
        // false.
        val isShuffleOn = viewModel.isSeeking.value ?: viewModel.currentPlaylistSource?.isShuffleOnStartEnabled ?: false
        val isShuffleOff = viewModel.isSeeking.value?.not()
            ?: viewModel.currentPlaylistSource?.isShuffleOffStartEnabled ?: false
        val isSabiMode = viewModel.isLoadingNow()
        val playOption = PlaySource.Option(
            isShuffleOn,
            isShuffleOff,
            isSabiMode
        )

        // Without current source info nothing is saved, and a later onCreate restores a null
        // playerSetting.
        val currentMedia = MelrotiaApplication.getInstance().playInfoStore.sourceInfo ?: return
        val lastPlaybackState = viewModel.playbackState.value
        val queueSnapshot = MelrotiaApplication.getInstance().playInfoStore.extra

        savedInstanceState.putParcelable(
            SAVED_PLAYER_STATE_KEY,
            SavedPlayerState(playOption, SavedPlaybackState(currentMedia, lastPlaybackState), queueSnapshot)
        )
    }

    override fun onStart() {
        CrashReporter.log("PlayerFragment.onStart() call: #${hashCode()}")
        super.onStart()

        // A null isBuffering means the view model has not loaded it yet, so the cached owner
        // playlist check runs only then.
        if (viewModel.isBuffering.value == null) {
            viewModel.updateCachedOwnerPlaylistExists()
        }

        updatePlaylistCacheCoachingPopupDisplay()
        viewModel.fetchCurrentPlayingPlaylistInfo()

        // connect() throws unless the browser is disconnected, for example while a connect is
        // still pending. The exception is logged and recorded instead of crashing the fragment.
        if (!mediaBrowser.isConnected) {
            try {
                CrashReporter.log("MediaBrowserCompat.connect() call: #${hashCode()}")
                mediaBrowser.connect()
            } catch (e: Exception) {
                CrashReporter.log("MediaBrowserCompat.connect() failed: #${hashCode()}")
                CrashReporter.recordException(e)
            }
        }
    }

    override fun onStop() {
        CrashReporter.log("PlayerFragment.onStop() call: #${hashCode()}")
        super.onStop()
        // The coaching popup never stays open while stopped; onStart checks it again when the
        // fragment returns.
        dismissPopup()
    }

    /**
     * Wires the gesture detectors, thumbnail list listeners, MotionLayout callback, buttons and
     * seek bar, then every view model observer, and finally sets the initial PlayerState. The
     * observers are bound to viewLifecycleOwner, so they stop with the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("PlayerFragment")

        // 中央のサムネイルのセカンダリコントローラを隠す
        val hideSecondaryController: (PagerSnapHelper) -> Unit = { playerThumbnailPagerSnapHelper ->
            val viewHolder = findCenterViewHolder(playerThumbnailPagerSnapHelper)
            if (viewHolder is PlayerThumbnailViewHolder) {
                viewHolder.hideController(secondaryControllerScope)
            }
        }
        val root = binding.root
        val motionLayout = binding.playerMotionLayout
        val thumbnailAdapter = PlayerThumbnailAdapter()

        // ミニプレイヤーのタップ位置に応じて再生・一時停止・展開を行う
        val miniPlayerGesture = GestureHelper.createGestureDetector(
            requireContext(),
            object : GestureHelper.SwipeListener {
                override fun onSwipeUp() {}

                // Compares the tap's raw coordinates with the play button wrapper's global visible
                // rect. Inside it, the visible play or pause button is clicked. Anywhere else, the
                // tap area is clicked, which expands to the full player.
                override fun onSingleTapUp(e: MotionEvent) {
                    Logger.logInfo(
                        TAG,
                        "onSingleTapUp miniplayer x: ${e.rawX.toInt()} y: ${e.rawY.toInt()}"
                    )
                    val rect = Rect()
                    binding.miniPlayerPlayButtonWrapper.getGlobalVisibleRect(rect)
                    if (rect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                        if (binding.miniPlayerPlayButton.visibility == View.VISIBLE) {
                            binding.miniPlayerPlayButton.performClick()
                        } else {
                            binding.miniPlayerPauseButton.performClick()
                        }
                    } else {
                        binding.miniPlayerTapArea.performClick()
                    }
                }
            },
            50
        )
        val snapHelper = PagerSnapHelper()
        val thumbnailGesture = GestureHelper.createGestureDetector(
            requireContext(),
            object : GestureHelper.SwipeListener {
                override fun onSingleTapUp(e: MotionEvent) {
                    Logger.logInfo(TAG, "recycler view onSingleTapUp")
                    val viewHolder = findCenterViewHolder(snapHelper)
                    if (viewHolder is PlayerThumbnailViewHolder) {
                        // The old timer is cancelled together with its scope before handleTouch,
                        // so a countdown left from an earlier tap cannot hide the overlay just
                        // shown.
                        secondaryControllerScope.cancel()
                        secondaryControllerScope = CoroutineScopeFactory.createScope(Dispatchers.Main)
                        viewHolder.handleTouch(
                            e,
                            viewModel.isLoadingNow(),
                            secondaryControllerScope,
                            SabiEditDialogListener(this@PlayerFragment)
                        )
                    }
                }
            }
        )

        val recyclerView = binding.playerThumbnailViews
        // One-shot: it removes itself on its first pass and jumps to the current queue index
        // before the list is first drawn.
        recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                recyclerView.scrollToPosition(viewModel.indexOfCurrent())
                return true
            }
        })
        // サムネイルの表示高さを決める
        recyclerView.viewTreeObserver.addOnPreDrawListener(PreDrawThumbnailListener(recyclerView, this))
        recyclerView.adapter = thumbnailAdapter
        // Each event goes to the tap detector and to the MotionLayout. Returning false lets the
        // RecyclerView still scroll.
        recyclerView.setOnTouchListener { _, event ->
            Logger.logInfo(TAG, "recycler view ontouch")
            thumbnailGesture.onTouchEvent(event)
            binding.playerMotionLayout.onTouchEvent(event)
            false
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any horizontal movement closes the coaching popup.
                if (dx != 0) {
                    dismissPopup()
                }
            }
        })
        // サムネイルの横スクロール中はプレイヤーの縦方向の遷移を止める
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isDragged = false

            // While the list scrolls, the vertical transition is disabled. If a drag started the
            // scroll, progress returns to 0, the full-player start. When the list is idle again,
            // the transition is enabled and a drag's progress is reset once more. Programmatic
            // scrolls never set isDragged.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragged = true
                }
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (binding.playerMotionLayout.getTransition(R.id.player_transition).isEnabled) {
                        if (isDragged) {
                            binding.playerMotionLayout.progress = 0f
                        }
                        binding.playerMotionLayout.enableTransition(R.id.player_transition, false)
                    }
                } else {
                    binding.playerMotionLayout.enableTransition(R.id.player_transition, true)
                    if (isDragged) {
                        binding.playerMotionLayout.progress = 0f
                        isDragged = false
                    }
                }
            }
        })
        // スワイプで中央のサムネイルが変わったら再生するメディアを切り替える
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isDragged = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a user drag that settles on a new item changes the track. Example: current
                // index 2, and a swipe settles on 3, so skipToQueueItem(3) is sent. NO_POSITION
                // (-1) is ignored, and scrolls made by scrollToPosition never skip.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isDragged) {
                    isDragged = false
                    val currentIndex = viewModel.indexOfCurrent()
                    val position = findCenterViewHolder(snapHelper)?.adapterPosition
                    if (position != null && position >= 0 && currentIndex != position) {
                        Logger.logInfo(
                            TAG,
                            "recyclerview state changed current: $currentIndex adapter position: $position"
                        )
                        withMediaController {
                            it.transportControls.skipToQueueItem(position.toLong())
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSecondaryController(snapHelper)
                    isDragged = true
                }
            }
        })
        // Attached after the listeners above, so findCenterViewHolder uses this helper's snap
        // view.
        snapHelper.attachToRecyclerView(recyclerView)

        binding.playerAdBackground.setOnTouchListener { _, event ->
            Logger.logInfo(TAG, "ad background blur view ontouch")
            // Returns false so the view still handles the touch after the MotionLayout sees it.
            binding.playerMotionLayout.onTouchEvent(event)
            false
        }
        binding.playerAdCompanionContainer.setOnInterceptTouchEventListener(
            object : AdCompanionView.OnInterceptTouchEventListener {
                override fun onTouchIntercepted(event: MotionEvent?) {
                    Logger.logInfo(TAG, "ad thumbnail container view ontouch")
                    binding.playerMotionLayout.onTouchEvent(event)
                }
            }
        )
        binding.miniPlayerGestureArea.setOnTouchListener { _, event ->
            miniPlayerGesture.onTouchEvent(event)
            // Consumes every touch, so only the gesture detector reacts in this area.
            true
        }

        // ミニプレイヤーの背景ぼかし
        miniPlayerBlur = true

        // Read by the root view through the lambda below, so the lambda always sees the latest
        // value of this local.
        var isAnimationCompleted = false
        root.miniPlayerView = binding.playerMiniPlayer
        root.miniPlayerGestureArea = binding.miniPlayerGestureArea
        root.playerViewModel = viewModel
        root.motionLayout = binding.playerMotionLayout
        root.animationCompleted = { isAnimationCompleted }
        binding.playerMotionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                isAnimationCompleted = false
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
            }

            // The flag is true once a transition has finished and false from its start until then;
            // the root view passes touches to the MotionLayout while it is false. A swipe that ends
            // in the full or mini state changes the view type to match.
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                isAnimationCompleted = true
                when (currentId) {
                    R.id.full_player -> viewModel.updateViewType(PlayerViewModel.ViewType.DEFAULT)
                    R.id.mini_player -> viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
                }
                updatePlaylistCacheCoachingPopupDisplay()
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }
        })

        // Sharing needs both the title and the video id; otherwise the tap is ignored.
        binding.playerShareButton.setSafeClickListener {
            val mediaInfo = viewModel.currentVideo.value ?: return@setSafeClickListener
            val title = mediaInfo.title
            val videoId = mediaInfo.videoId
            if (title != null && videoId != null) {
                activity?.let {
                    ShareLauncher.shareText(title, videoId, it)
                }
            }
        }

        binding.playerNicoButton.setSafeClickListener {
            val context = context ?: return@setSafeClickListener
            val launchFrom = CampaignViewParam.WATCH

            // The dialog is shown through DialogManager, and the TAP event is logged with WATCH as
            // its launch source.
            val dialog = OpenNicoAppDialogFactory().create(context, OpenInSolverenAction(this, context, launchFrom))

            DialogManager.getInstance().show2(dialog)
            // Posting hides the coaching balloon and records it as shown (see the
            // solveRenAppCoachingDismissed observer).
            viewModel.solveRenAppCoachingDismissed.postValue(Unit)

            SolveRenAppTrackService(MelrotiaApplication.getInstance().clientContext)
                .sendTrackLogs(launchFrom, SolveRenAppTrackService.ActionType.TAP)
        }

        binding.playerPlayToggleButton.setOnCheckedChangeListener { _, isChecked ->
            withMediaController {
                // Checked means the paused look, which the playback observers set for PAUSED and
                // STOPPED. Those setChecked calls also reach this listener whenever the value
                // changes.
                if (isChecked) {
                    it.transportControls.pause()
                } else {
                    it.transportControls.play()
                }
            }
        }
        binding.playerCloseButton.setOnClickListener {
            viewModel.updateViewType(PlayerViewModel.ViewType.MINI_PLAYER)
        }
        binding.miniPlayerTapArea.setOnClickListener {
            viewModel.updateViewType(PlayerViewModel.ViewType.DEFAULT)
        }
        binding.miniPlayerPlayButton.setOnClickListener {
            withMediaController { it.transportControls.play() }
        }
        binding.miniPlayerPauseButton.setOnClickListener {
            withMediaController { it.transportControls.pause() }
        }
        binding.playerNextButton.setOnClickListener {
            // With single repeat the skip is sent even without a next item and the overlay stays.
            // Otherwise the tap does something only when hasNext is true.
            if (viewModel.isSingleRepeat) {
                skipToNext()
            } else if (viewModel.hasNext()) {
                hideSecondaryController(snapHelper)
                skipToNext()
            }
        }
        binding.playerPreviousButton.setOnClickListener {
            // The skip is always sent; the overlay is hidden only when an earlier item exists.
            if (viewModel.hasPrevious()) {
                hideSecondaryController(snapHelper)
            }
            skipToPrevious()
        }

        val shuffleButton = binding.playerShuffleToggleButton
        // ユーザー操作による切り替えの場合のみ設定を保存する
        var isCheckedChangeFromTouch = false
        // Runs before the checked change and returns false so the click still goes through; only
        // taps set the flag that saves the choice.
        shuffleButton.setOnTouchListener { _, _ ->
            isCheckedChangeFromTouch = true
            false
        }
        // Set before the listener is attached, so the initial state sends no shuffle command and
        // is not saved.
        shuffleButton.isChecked = shouldShowCoachingPopup
        // Every checked change sends a shuffle mode to the service. PlayerSettings is written only
        // for a change that followed a touch, and the flag is cleared afterwards.
        shuffleButton.setOnCheckedChangeListener { _, isChecked ->
            withMediaController {
                it.transportControls.setShuffleMode(
                    if (isChecked) {
                        PlaybackStateCompat.SHUFFLE_MODE_ALL
                    } else {
                        PlaybackStateCompat.SHUFFLE_MODE_NONE
                    }
                )
            }
            if (isCheckedChangeFromTouch) {
                shuffleButton.context?.let {
                    PlayerSettings(it).isShuffleEnabled = isChecked
                }
                isCheckedChangeFromTouch = false
            }
        }
        binding.playerRepeatButton.setOnClickListener {
            withMediaController {
                // Cycles NONE to ALL to ONE and back to NONE; an unknown or null mode goes to
                // NONE. The button only sends the mode, and the icon follows the repeatMode
                // observer.
                val nextRepeatMode = when (viewModel.repeatMode.value) {
                    RepeatMode.NONE -> RepeatMode.ALL
                    RepeatMode.ALL -> RepeatMode.ONE
                    else -> RepeatMode.NONE
                }
                it.transportControls.setRepeatMode(nextRepeatMode.value)
            }
        }

        // Loaded before onStart connects, so onConnected can push this mode to the service.
        viewModel.setRepeatMode(PlayerSettings(requireContext()).repeatMode)

        val seekBar = binding.playerMediaContainer.seekBar
        val padding = ScreenMetrics.dpToPx(seekBar.context, 20f)
        seekBar.setPadding(padding, 0, padding, 0)
        // Every callback is turned into a SeekBarEvent on the view model; the seekBarEvent
        // observer below reacts to it. Position changes count only when fromUser is true.
        seekBar.setOnRangeSeekBarChangeListener(object : MelrotiaRangeSeekBar.OnRangeSeekBarChangeListener {
            override fun onRangeChanged(
                bar: MelrotiaRangeSeekBar,
                progressStart: Int,
                progressEnd: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    viewModel.onSeekBarEvent(PlayerViewModel.SeekBarEvent.ProgressChangedByUser(progressEnd))
                }
            }

            override fun onStopTrackingTouch(bar: MelrotiaRangeSeekBar) {
                viewModel.onSeekBarEvent(PlayerViewModel.SeekBarEvent.ProgressEnded)
            }

            override fun onStartTrackingTouch(bar: MelrotiaRangeSeekBar) {
                viewModel.onSeekBarEvent(PlayerViewModel.SeekBarEvent.ProgressStarted)
            }
        })
        // All four bars start with a maximum of 0 until currentVideo or updateAdInfo sets their
        // real length.
        listOf(
            binding.playerMediaContainer.seekBar,
            binding.miniPlayerMediaContainer.miniPlayerSeekBar,
            binding.playerAdContainer.seekBar,
            binding.miniPlayerAdContainer.miniPlayerSeekBar
        ).forEach { it.setMax(0) }

        // 再生中の動画の詳細画面を表示する
        val showMediaDetail = {
            val videoId = PlaybackQueue.getInstance().playbackSource?.video?.id
            if (videoId == viewModel.currentVideo.value?.videoId) {
                // Reached only when the queue's playback source is the video on screen; otherwise
                // the tap does nothing.
                val mediaDetailBottomSheet = MediaDetailBottomSheet()
                activity?.supportFragmentManager?.let {
                    mediaDetailBottomSheet.show(it, mediaDetailBottomSheet.tag)
                }
                playlistSheet = mediaDetailBottomSheet
            }
        }
        binding.playerMediaContainer.summary.eventListener =
            createMediaSummaryListener(showMediaDetail) { mediaId -> showPlaylistSelectDialog(mediaId) }
        binding.playerInfoButton.setSafeClickListener {
            showMediaDetail()
        }
        // This button shares the ad's visibility, so the click is logged as an AUDIO_INFO lead.
        binding.playerEvvoTraLeadButton.setSafeClickListener {
            activity?.let {
                LorviTixNavigator.openRegistration(it)
                viewModel.sendEvvoTraLeadClick(EvvoTraLeadTrackService.EvvoTraLeadType.AUDIO_INFO)
            }
        }

        marqueeController = MarqueeTextViewController(
            this,
            listOf(
                binding.playerMediaContainer.summary.playerMediaTitle,
                binding.playerAdContainer.summary.title,
                binding.miniPlayerMediaContainer.miniPlayerMediaTitle,
                binding.miniPlayerAdContainer.miniPlayerMediaTitle,
                binding.playerPlaylistTitle
            )
        )

        // ニコニコ動画アプリのコーチングView初期化
        binding.playerSolveRenAppCoachingView.apply {
            // Starts hidden; the playerState setter decides when it appears. A tap posts the
            // dismissal, which the observer at the end records.
            visibility = View.GONE
            setArrowDirection(CoachingBalloonView.ArrowDirection.UP)
            setPosition(CoachingBalloonView.ArrowPosition.RIGHT, 64f)
            setText(getString(R.string.player_nico_video_app_coaching_message))
            setSafeClickListener {
                viewModel.solveRenAppCoachingDismissed.postValue(Unit)
            }
        }

        val lifecycleOwner = viewLifecycleOwner
        // -1 matches no queue index, so the first titleAndOwner value always rebinds the list. The
        // playlist title is set once per view.
        var lastPlayingIndex = -1
        var isPlaylistTitleSet = false

        viewModel.queue.observe(lifecycleOwner) { thumbnails ->
            thumbnailAdapter.submitVideos(thumbnails)
            scrollToPosition(viewModel.indexOfCurrent(), snapHelper)
        }
        viewModel.titleAndOwner.observe(lifecycleOwner) { titleAndOwner ->
            val index = titleAndOwner.position
            // All items are rebound only when the playing index changes, not for a new title at
            // the same index.
            if (lastPlayingIndex != index) {
                lastPlayingIndex = index
                binding.playerThumbnailViews.adapter?.notifyDataSetChanged()
            }
        }
        viewModel.currentVideo.observe(lifecycleOwner) { mediaInfo ->
            if (mediaInfo.videoId != null && mediaInfo.isUpdateRequired) {
                viewModel.postTitleAndOwner(mediaInfo.title, mediaInfo.ownerName, viewModel.indexOfCurrent())
                binding.miniPlayerMediaContainer.miniPlayerOwnerName.text = mediaInfo.ownerName
                binding.miniPlayerMediaContainer.miniPlayerMediaTitle.startMarquee(mediaInfo.title)
                binding.playerMediaContainer.summary.displayType =
                    PlayerMediaSummaryView.DisplayType.Normal(mediaInfo.ownerName.orEmpty(), mediaInfo.title.orEmpty())
                context?.let { context ->
                    val uri = mediaInfo.thumbnailUrl
                    ImageLoader.loadUrlWithPlaceholder(
                        context,
                        uri.toString(),
                        binding.playerBackgroundBlur,
                        listOf(
                            ImageLoader.ImageTransform.CENTER_CROP,
                            ImageLoader.ImageTransform.BLUR_TRANSFORMATION,
                            ImageLoader.ImageTransform.CROP_SQUARE_TRANSFORMATION
                        )
                    )
                    ImageLoader.loadUrlWithPlaceholder(
                        context,
                        mediaInfo.thumbnailUrl.toString(),
                        binding.miniPlayerMediaContainer.miniPlayerThumbnail,
                        listOf(
                            ImageLoader.ImageTransform.CENTER_CROP,
                            ImageLoader.ImageTransform.CROP_SQUARE_TRANSFORMATION
                        ),
                        ContextCompat.getDrawable(context, R.drawable.thumbnail_empty_playlist)
                    )
                    // A null thumbnail URL becomes the string "null" through toString. The
                    // empty-playlist image is then set directly so the mini player does not stay
                    // blank.
                    if (uri == null) {
                        binding.miniPlayerMediaContainer.miniPlayerThumbnail
                            .setImageResource(R.drawable.thumbnail_empty_playlist)
                    }
                }
                binding.playerPlayToggleButton.isEnabled = true
                binding.playerMediaContainer.seekBarDuration.text = mediaInfo.duration.displayDuration
                binding.playerMediaContainer.seekBarCurrentTime.text = viewModel.formatTime(0)
                binding.playerMediaContainer.seekBar.setMax(mediaInfo.duration.duration)
                binding.miniPlayerMediaContainer.miniPlayerSeekBar.setMax(mediaInfo.duration.duration)
                // A null position puts the current value at the highlight start in sabi mode, or
                // at 0 otherwise.
                updateSeekRange(viewModel.isLoadingNow(), mediaInfo.highlight, null)
                val index = viewModel.indexOfCurrent()
                // Starting past the first item, the list stays hidden until the first scroll
                // settles, then shows. At index 0 it shows at once. In both cases single repeat
                // leaves the current PlayerState unchanged.
                if (index > 0 && binding.playerThumbnailViews.visibility != View.VISIBLE) {
                    val thumbnailViews = binding.playerThumbnailViews
                    // 先頭以外から再生する場合はスクロール完了後に表示する
                    thumbnailViews.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // The listener removes itself, so only the first idle reveals the
                                // list.
                                thumbnailViews.removeOnScrollListener(this)
                                thumbnailViews.visibility = View.VISIBLE
                                if (!viewModel.isSingleRepeat) {
                                    playerState = PlayerState.Content
                                }
                            }
                        }
                    })
                } else if (binding.playerThumbnailViews.visibility != View.VISIBLE) {
                    binding.playerThumbnailViews.visibility = View.VISIBLE
                    if (!viewModel.isSingleRepeat) {
                        playerState = PlayerState.Content
                    }
                }
                scrollToPosition(index, snapHelper)
                if (!isPlaylistTitleSet) {
                    val playlistTitle = MelrotiaApplication.getInstance().playInfoStore.player
                        ?.getTitle(requireActivity())
                    binding.playerPlaylistTitle.startMarquee(playlistTitle)
                    isPlaylistTitleSet = true
                }
            }
        }
        viewModel.playbackState.observe(lifecycleOwner) { state ->
            if (state.state == PlaybackStateCompat.STATE_ERROR) {
                // The error type is read by name from the state's extras; if the key is missing,
                // nothing is shown.
                activity?.let { activity ->
                    val errorString = state.extras
                        ?.getString("key_melrotia_media_browser_service_error_type")
                        ?: return@let
                    val errorType = MelrotiaMediaBrowserService.ErrorType.fromName(errorString)
                    ErrorMessageResolver().showFetchErrorMessage(activity, errorType, playerViewCallback)
                }
            }
        }
        viewModel.normalPlaybackState.observe(lifecycleOwner) { state ->
            val isSeeking = viewModel.isPreloading
            when (state.state) {
                // STOPPED shows the paused look on the full player only; the mini buttons keep
                // their previous state.
                PlaybackStateCompat.STATE_STOPPED -> {
                    binding.playerPlayToggleButton.isChecked = true
                    if (viewModel.hasNext()) {
                        hideSecondaryController(snapHelper)
                    }
                    if (!isSeeking) {
                        updateMainSeekProgress(state.position)
                    }
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    binding.playerPlayToggleButton.isChecked = true
                    binding.miniPlayerPauseButton.visibility = View.GONE
                    binding.miniPlayerPlayButton.visibility = View.VISIBLE
                    binding.miniPlayerPlayButton.isEnabled = true
                    if (!isSeeking) {
                        updateMainSeekProgress(state.position)
                    }
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    binding.playerPlayToggleButton.isChecked = false
                    binding.miniPlayerPauseButton.visibility = View.VISIBLE
                    binding.miniPlayerPlayButton.visibility = View.GONE
                    if (!isSeeking) {
                        updateMainSeekProgress(state.position)
                    }
                }
            }
        }
        viewModel.singlePlaybackState.observe(lifecycleOwner) { state ->
            when (state.state) {
                PlaybackStateCompat.STATE_PAUSED -> {
                    binding.playerPlayToggleButton.isChecked = true
                    binding.miniPlayerPauseButton.visibility = View.GONE
                    binding.miniPlayerPlayButton.visibility = View.VISIBLE
                    binding.miniPlayerPlayButton.isEnabled = true
                    updateAdSeekProgress(state.position)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    binding.playerPlayToggleButton.isChecked = false
                    binding.miniPlayerPauseButton.visibility = View.VISIBLE
                    binding.miniPlayerPlayButton.visibility = View.GONE
                    updateAdSeekProgress(state.position)
                }
            }
        }
        viewModel.viewType.observe(lifecycleOwner) { viewType ->
            PlayerViewTypeStore.setViewType(PlayerMode.fromViewType(viewType))
            when (viewType) {
                PlayerViewModel.ViewType.DEFAULT -> {
                    motionLayout.transitionToStart()
                    backPressedCallback.isEnabled = true
                }
                PlayerViewModel.ViewType.MINI_PLAYER -> {
                    motionLayout.transitionToEnd()
                    backPressedCallback.isEnabled = false
                }
                else -> {
                }
            }
        }
        viewModel.isLoading.observe(lifecycleOwner) { isSabiMode ->
            if (viewModel.currentVideo.value == null) {
                return@observe
            }
            if (viewModel.isPreloading) {
                return@observe
            }
            val position = viewModel.playbackState.value?.position
            val sabi = viewModel.currentVideo.value?.highlight
            var rangePosition: Long? = null
            // The position is kept when sabi mode is off, when there is no highlight or when it
            // lies inside the highlight. Example: in sabi mode with a 60_000..90_000 ms highlight,
            // a position of 30_000 ms becomes null, and updateSeekRange jumps the bar to 60 s.
            if (position != null) {
                if (!isSabiMode || sabi == null || sabi.containsPosition(position)) {
                    rangePosition = position
                }
            }
            updateSeekRange(isSabiMode, sabi, rangePosition)
        }
        viewModel.isSeeking.observe(lifecycleOwner) {
            // Setting isChecked fires the shuffle listener, so a shuffle mode is sent. Because no
            // touch set the flag, PlayerSettings is not written.
            binding.playerShuffleToggleButton.isChecked = it
        }
        viewModel.sabiUpdate.observe(lifecycleOwner) {
            // In sabi mode the centred holder gets a fresh scope and shows its overlay without
            // animation, marked as sabi on. No hide countdown starts here.
            if (viewModel.isLoadingNow()) {
                val viewHolder = findCenterViewHolder(snapHelper)
                if (viewHolder is PlayerThumbnailViewHolder) {
                    secondaryControllerScope.cancel()
                    secondaryControllerScope = CoroutineScopeFactory.createScope(Dispatchers.Main)
                    viewHolder.showSecondaryController(false)
                    viewHolder.showSabiOn()
                }
            }
        }
        viewModel.repeatMode.observe(lifecycleOwner) { repeatMode ->
            val repeatButton = binding.playerRepeatButton
            // The when covers every RepeatMode, so each mode has exactly one icon.
            val drawableId = when (repeatMode) {
                RepeatMode.NONE -> R.drawable.ic_watch_repeat_playlist
                RepeatMode.ONE -> R.drawable.ic_watch_repeat_one
                RepeatMode.ALL -> R.drawable.ic_watch_repeat_all
            }
            repeatButton.setImageDrawable(ContextCompat.getDrawable(repeatButton.context, drawableId))
        }
        viewModel.videoHighlight.observe(lifecycleOwner) { sabi ->
            viewModel.playbackState.value?.let { state ->
                val position = state.position
                val isInSabi = sabi.containsPosition(position)
                updateSeekRange(true, sabi, if (isInSabi) position else null)
                if (!isInSabi) {
                    // サビの範囲外の場合はサビの先頭へ移動する
                    withMediaController {
                        it.transportControls.seekTo(sabi.highlight.startMs)
                    }
                }
            }
        }
        viewModel.isBuffering.observe(lifecycleOwner) {
            // The popup check reads isBuffering, recommendation and viewType, so each of these
            // observers runs it again.
            updatePlaylistCacheCoachingPopupDisplay()
        }
        viewModel.recommendation.observe(lifecycleOwner) {
            updatePlaylistCacheCoachingPopupDisplay()
        }
        PlayerViewTypeStore.viewTypeState.observe(lifecycleOwner) { screenState ->
            if (screenState == null) {
                return@observe
            }
            updatePlaylistCacheCoachingPopupDisplay()
        }
        // Collected with the view lifecycle; each event opens the store review dialog for the
        // given type.
        viewModel.playbackEvents.collectIn(lifecycleOwner) { storeReviewType ->
            activity?.let {
                StoreReviewAlertDelegate(it).showPlayStoreReviewDialog(it, storeReviewType)
            }
        }
        viewModel.playerErrors.collectIn(lifecycleOwner) { playerErrorType ->
            activity?.let {
                ErrorMessageResolver().showPlayerErrorMessage(it, playerErrorType, playerViewCallback, playbackCallback)
            }
        }
        viewModel.playbackNotifications.collectIn(lifecycleOwner) { notification ->
            when (notification) {
                LoudnessFallbackReason.FALLBACK_LOUDNESS_USED -> {
                    showSnackbar(
                        getString(R.string.player_playback_notification_loudness_normalization_disabled)
                    )
                }
                else -> {
                }
            }
        }
        viewModel.getSeekProgress().observe(lifecycleOwner) { childHeight ->
            val thumbnailViews = binding.playerThumbnailViews
            val layoutParams = thumbnailViews.layoutParams
            layoutParams.height = childHeight.toInt()
            thumbnailViews.layoutParams = layoutParams
            thumbnailAdapter.updateThumbnailSize(thumbnailViews.context, childHeight)
            thumbnailViews.layoutManager = PlayerThumbnailLayoutManager(thumbnailViews.context, childHeight)
            thumbnailViews.addItemDecoration(EdgeSpacingDecoration(thumbnailViews.context, childHeight))
            val thumbnailFrame = binding.playerAdThumbnailCard
            val size = childHeight.toInt()
            val frameLayoutParams = thumbnailFrame.layoutParams
            frameLayoutParams.width = size
            frameLayoutParams.height = size
            thumbnailFrame.layoutParams = frameLayoutParams
        }
        viewModel.isLiked.observe(lifecycleOwner) {
            binding.playerMediaContainer.summary.setLikeInfo(it)
        }
        viewModel.ownerPlaylist.observe(lifecycleOwner) { result ->
            result.onSuccess { likeResult ->
                VibrationHelper.vibrate(context, 30L)
                val dialog = LikeResponseDialog.newInstance(likeResult)
                activity?.supportFragmentManager?.let {
                    dialog.show(it, dialog.tag)
                }
            }
            result.onFailure { e ->
                activity?.let { a ->
                    WatchLikeErrorMapper.mapRegisterLikeError(a, e).show(a, a as? ViewProvider)
                }
            }
        }
        viewModel.likeResult.observe(lifecycleOwner) { result ->
            result.onSuccess {
                activity?.let {
                    Notifier.showInContext(it, it.getString(R.string.like_deleted_message))
                }
            }
            result.onFailure { e ->
                activity?.let { a ->
                    WatchLikeErrorMapper.mapUnregisterLikeError(a, e).show(a, a as? ViewProvider)
                }
            }
        }
        viewModel.seekBarEvent.observe(lifecycleOwner) { eventType ->
            if (eventType == PlayerViewModel.SeekBarEvent.ProgressStarted) {
                val thumbDrawableResId = if (viewModel.isLoadingNow()) {
                    if (viewModel.currentVideo.value?.highlight?.isCreatedFromNgmLogic == true) {
                        R.drawable.player_seek_bar_thumb_big_ngm
                    } else {
                        R.drawable.player_seek_bar_thumb_big_sabi
                    }
                } else {
                    R.drawable.player_seek_bar_thumb_big
                }
                binding.playerMediaContainer.seekBar.setThumbDrawable(thumbDrawableResId)
                val viewHolder = findCenterViewHolder(snapHelper)
                if (viewHolder is PlayerThumbnailViewHolder) {
                    secondaryControllerScope.cancel()
                    if (viewModel.isLoadingNow()) {
                        viewHolder.showSabiOn()
                    } else {
                        viewHolder.showSabiOff()
                    }
                }
                if (viewModel.isLoadingNow()) {
                    sabiMode = false
                }
                VibrationHelper.vibrate(context, 30L)
            } else if (eventType == PlayerViewModel.SeekBarEvent.ProgressEnded) {
                if (activity != null) {
                    // The bar works in seconds and the service in milliseconds. Example: 73
                    // becomes seekTo(73_000).
                    val progressEnd = binding.playerMediaContainer.seekBar.progressEnd
                    val position = progressEnd * 1000L
                    val sabi = viewModel.currentVideo.value?.highlight
                    val isInSabi = sabi?.containsPosition(position) ?: false
                    val isSabiPlaying = viewModel.isNextLoading
                    withMediaController {
                        it.transportControls.seekTo(position)
                    }
                    binding.miniPlayerMediaContainer.miniPlayerSeekBar.setRangeEnd(progressEnd)
                    // If isNextLoading was true, a drop inside the highlight turns sabi mode back
                    // on and a drop outside clears the view model's loading flag. The thumb then
                    // returns to its normal size.
                    if (isSabiPlaying) {
                        if (isInSabi) {
                            sabiMode = true
                        } else {
                            viewModel.setIsLoading(false)
                        }
                    }
                    updateThumbDrawable(isSabiPlaying && isInSabi, sabi, position)
                    val viewHolder = findCenterViewHolder(snapHelper)
                    if (viewHolder is PlayerThumbnailViewHolder) {
                        if (!isInSabi) {
                            viewHolder.showSabiOff()
                        }
                        // A fresh scope restarts the overlay's four-second hide countdown after
                        // the drag.
                        secondaryControllerScope.cancel()
                        secondaryControllerScope = CoroutineScopeFactory.createScope(Dispatchers.Main)
                        viewHolder.startHideCountdown(secondaryControllerScope)
                    }
                }
            } else if (eventType is PlayerViewModel.SeekBarEvent.ProgressChangedByUser) {
                val progress = eventType.progressEnd
                // During a drag only the full bar and its label follow the finger; the mini bar is
                // updated when the drag ends.
                binding.playerMediaContainer.seekBar.setRangeEnd(progress)
                binding.playerMediaContainer.seekBarCurrentTime.text = viewModel.formatTime(progress)
            }
        }
        viewModel.solveRenAppCoachingDismissed.observe(lifecycleOwner) {
            binding.playerSolveRenAppCoachingView.visibility = View.GONE
            // The balloon is hidden and recorded as shown, so the playerState setter will not show
            // it again.
            coachingHistoryRepository.setSolveRenAppOnWatchCoachingHistory()
        }

        // The shared AdCompanionViewHolder is pointed at this view's companion container.
        AdCompanionViewHolder.getOrCreateInstance().setView(binding.playerAdCompanionContainer)
        // Single repeat starts in AdLoading and everything else in ContentLoading; the
        // currentVideo observer later switches to Content.
        playerState = if (viewModel.isSingleRepeat) PlayerState.AdLoading else PlayerState.ContentLoading
    }

    private fun createMediaSummaryListener(
        onOpenDetail: () -> Unit,
        onAddToPlaylist: (String) -> Unit
    ) =
        object : PlayerMediaSummaryView.EventListener {
            override fun onTitleClick() {
                // A title tap before any video has loaded is ignored.
                viewModel.currentVideo.value ?: return
                onOpenDetail()
            }

            override fun onLikeClick(liked: Boolean) {
                // liked is the state before the tap, so a liked video gets unliked; only new
                // likes are tracked.
                if (liked) {
                    viewModel.deleteLike()
                } else {
                    val currentVideo = viewModel.currentVideo.value
                    if (currentVideo != null && currentVideo.title != null && currentVideo.videoId != null) {
                        ReproEventTracker.trackActionEvent(
                            ReproEvent.PlayerLikesTap(currentVideo.videoId, currentVideo.title)
                        )
                    }
                    viewModel.fetchVideoDetail()
                }
            }

            override fun onOwnerNameClick() {
                val activity = activity ?: return
                // Needs both an activity and the current video's owner identifier.
                val owner = viewModel.currentVideo.value?.ownerIdentifier ?: return
                OwnerRouter.navigateToOwner(activity, owner)
            }

            override fun onAddPlaylistClick() {
                // The playlist picker opens only for a video with an id.
                viewModel.currentVideo.value?.videoId?.let { onAddToPlaylist(it) }
            }
        }

    private fun createCloseClickListener(onClose: () -> Unit): (View) -> Unit = { onClose() }

    /**
     * プレイヤーの表示状態ごとの各Viewの表示設定
     */
    sealed class PlayerState(
        val isAd: Boolean,
        isLoading: Boolean,
        val isSkippable: Boolean
    ) {
        /**
         * The visibilities are computed once per state object. For example, AdSkippable shows the
         * ad views, the playing-ad guide and the next button; ContentLoading shows the content
         * views, the loading view and the next button.
         */
        val adVisibility: Int = if (isAd) View.VISIBLE else View.GONE
        /**
         * Only ad states that have stopped loading show the guide and the ad thumbnail card.
         */
        val adPlayingVisibility: Int = if (!isLoading and isAd) View.VISIBLE else View.GONE
        val contentVisibility: Int = if (!isAd) View.VISIBLE else View.GONE
        val loadingVisibility: Int = if (isLoading) View.VISIBLE else View.GONE
        /**
         * Only AdLoading and AdPlaying hide the next button, since only they are built with
         * isSkippable false.
         */
        val nextButtonVisibility: Int = if (!isSkippable) View.GONE else View.VISIBLE

        object AdLoading : PlayerState(true, true, false)

        object AdPlaying : PlayerState(true, false, false)

        object AdSkippable : PlayerState(true, false, true)

        object ContentLoading : PlayerState(false, true, true)

        object Content : PlayerState(false, false, true)
    }

    companion object {
        internal val TAG = PlayerFragment::class.java.simpleName

        private const val PLAY_SOURCE_KEY = "play_source_key"
        private const val PLAYER_OPTIONAL_SETTING_KEY = "player_optional_setting_key"
        /**
         * Key for the SavedPlayerState that onSaveInstanceState writes and onCreate reads back.
         */
        private const val SAVED_PLAYER_STATE_KEY = "saved_player_state_key"
        private const val RESULT_DATA_KEY = "result_data"

        /**
         * プレイヤーに渡す情報をセットしながらインスタンスを生成するファクトリメソッド
         * @param playSource 再生に必要なデータ
         * @param playerOptionalSetting 再生時に利用する設定
         */
        fun newInstance(
            playSource: PlaySource,
            playerOptionalSetting: PlayerOptionalSetting? = null
        ): PlayerFragment {
            // The play source is always stored; the optional setting is stored only when present,
            // and onCreate then reads the missing key as null.
            val bundle = Bundle()
            bundle.putSerializable(PLAY_SOURCE_KEY, playSource)
            if (playerOptionalSetting != null) {
                bundle.putParcelable(PLAYER_OPTIONAL_SETTING_KEY, playerOptionalSetting)
            }
            return PlayerFragment().apply {
                arguments = bundle
            }
        }
    }
}
