/*
 * Handles transport commands and custom actions that reach a media session, turning them into
 * moves on a playback queue and calls on a player delegate. It also passes player events back out
 * as session state, metadata, named session events and notification updates. The class registers
 * itself as the delegate's listener when built, so player callbacks come back into it. Preparation
 * reads the start extras, shuffles and positions the queue, then asks the delegate to play the
 * current item with the next one as preload. Manual skips, track completion and delayed skips
 * after failures all share one skip routine, which reads the queue's index, its repeat mode and
 * the delegate's ad flag.
 */
package player

import ads3.ViewState
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.highlight2.RepeatMode
import app.highlight2.SavedPlaybackState
import app.highlight2.ShuffleMode
import app.highlight2.ShuffleSeed
import app.preferences.CacheSettings
import app.dorveto.DisplayMode
import app.dorveto.StartReasonType
import app.dorveto.ViewingSource
import commonutil.Logger
import jp.solveren.melrotia.service.player.MediaNotificationManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.core.os.BundleCompat
import androidx.media3.common.PlaybackException
import java.io.Serializable

internal class MelrotiaMediaSessionCallback(
    val mediaSession: MediaSessionCompat,
    val queueController: PlaybackQueue,
    val playerDelegate: MelrotiaPlayerDelegate,
    val notificationManager: MediaNotificationManager,
) : MediaSessionCompat.Callback(), MelrotiaPlayerDelegate.Listener {

    init {
        // The delegate's callbacks (errors, state changes, ad events, requests for the next item)
        // only reach this class once this assignment has run.
        playerDelegate.listener = this
    }

    override fun onPrepare() {
        Logger.logDebug(TAG, "onPrepare called")
        // With a null id and null extras, every lookup in the prepare path falls back to its
        // default: no shuffle, no saved state, no ad, no referrer, and the FOREGROUND_WATCH
        // screen.
        onPrepareFromMediaId(null, null)
    }
    override fun onPrepareFromMediaId(startMediaId: String?, extras: Bundle?) {
        Logger.logDebug(TAG, "onPrepareFromMediaId called")

        // With an empty queue, preparation returns before the session, the delegate or the
        // notification is touched.
        if (queueController.getQueueItems().isEmpty()) {
            return
        }

        if (startMediaId != null) {
            // The queue is positioned before shuffling, so applyShuffleMode can build its seed
            // from this media id.
            queueController.moveTo(startMediaId)
        }

        val shuffleMode = extras?.getSerializableCompat<ShuffleMode>("start_shuffle_type")
            ?: ShuffleMode.NONE
        // DUMMY_SHUFFLE still counts as enabled here, so the session and the delegate report
        // shuffle on, while applyShuffleMode leaves the queue order as it is.
        val isShuffleEnabled = shuffleMode != ShuffleMode.NONE
        val isDummyShuffle = shuffleMode == ShuffleMode.DUMMY_SHUFFLE
        val savedPlaybackState =
            extras?.getParcelableCompat<SavedPlaybackState>("saved_playback_state")
        val shuffleSeed = extras?.getParcelableCompat<ShuffleSeed>("shuffle_seed")

        // Apply shuffle before setting queue to MediaSession.
        applyShuffleMode(ShuffleModeMapper.toShuffleMode(isShuffleEnabled), isDummyShuffle, shuffleSeed)

        // Move to the saved content once the queue has been shuffled.
        savedPlaybackState?.watchTrackerData?.contentId?.let {
            // This runs after the shuffle and after the start id, so a saved content id wins over
            // startMediaId when both are given.
            queueController.moveTo(it)
        }


        val isDebugSabiEnabled = extras?.getBoolean("is_sabi") ?: false

        // The event is turned off here because sendSabiMedleyEvent sends the matching session
        // event two lines below.
        playerDelegate.setAdEnabled(isDebugSabiEnabled, shouldNotifyEvent = false)
        // Repeat counts as on for any mode other than NONE, so ONE and ALL both pass true.
        playerDelegate.setShuffleAndRepeat(isShuffleEnabled, queueController.repeatMode != RepeatMode.NONE)
        sendSabiMedleyEvent(isDebugSabiEnabled)

        val shouldStartWithAd = extras?.getBoolean("is_ad_existing") ?: false
        val referrer = extras?.getSerializableCompat<ViewingSource>("viewing_source")

        playerDelegate.referrer = referrer

        val screen = extras?.getSerializableCompat<DisplayMode>("screen") ?: DisplayMode.FOREGROUND_WATCH
        playerDelegate.cacheCallback = screen

        // A null current id, even with a non-empty queue, skips both session activation and the
        // play request.
        if (queueController.getCurrentMediaId() != null) {
            if (!mediaSession.isActive) {
                mediaSession.isActive = true
            }

            // Only the prepare path passes the ad flag and the saved playback state; every other
            // play request uses their defaults.
            sendPlayRequest(shouldStartWithAd, StartReasonType.FIRST_QUE, savedPlaybackState = savedPlaybackState)
        } else {
            Logger.logDebug(TAG, "empty onPlay")
        }
    }

    override fun onPlay() {
        Logger.logDebug(TAG, "onPlay called")
        // The notification refresh is passed as a callback, so it runs whenever the delegate
        // invokes it rather than right away.
        playerDelegate.play {
            notificationManager.update()
        }
    }

    override fun onPause() {
        Logger.logDebug(TAG, "onPause called")
        playerDelegate.pause()
        notificationManager.pause()
    }

    override fun onStop() {
        Logger.logDebug(TAG, "onStop called")
        // Stopping turns the session off and cancels the notification; the delegate gets no call
        // here.
        mediaSession.isActive = false
        notificationManager.cancel()
    }

    override fun onSeekTo(pos: Long) {
        playerDelegate.seekTo(pos)
    }

    override fun onSkipToNext() {
        skipTrack(force = false)
    }

    override fun onSkipToPrevious() {
        // Going back is ignored while an ad plays.
        if (playerDelegate.isAdActive) return

        // previous() is only called inside the intro window, because of the short-circuit. Outside
        // the window, or when previous() returns false, the current item restarts and the queue
        // position stays where it is.
        if (playerDelegate.isWithinIntroWindow && queueController.previous()) sendPlayRequest(startReasonType = StartReasonType.BACK) else playerDelegate.restartPlayback()
    }

    override fun onSetRepeatMode(repeatMode: Int) {
        // The raw int is kept on the session, and the mapped mode goes to both the queue and the
        // delegate so all three agree.
        mediaSession.setRepeatMode(repeatMode)
        val mode = RepeatMode.fromValue(repeatMode)
        queueController.repeatMode = mode
        playerDelegate.repeatMode = mode
    }

    override fun onSetShuffleMode(shuffleMode: Int) {
        applyShuffleMode(shuffleMode)
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
        // Actions not listed here fall through the when and are ignored.
        when (action) {
            "normalization" -> {
                extras?.let {
                    // A bundle without the key gives false, so normalization is turned off.
                    playerDelegate.ready = it.getBoolean("is_normalization_enabled")
                }
            }
            "to_foreground" -> {
                playerDelegate.resetCache()
                // On to_foreground the cache is always reset, but the screen only changes if the
                // extras carry one.
                extras?.getSerializableCompat<DisplayMode>("screen")?.let {
                    playerDelegate.cacheCallback = it
                }
            }
            "update_screen" -> {
                extras?.getSerializableCompat<DisplayMode>("screen")?.let {
                    playerDelegate.cacheCallback = it
                }
            }
            "to_background" -> {
                playerDelegate.refreshCache()
                // Going to background always sets BACKGROUND, whatever the extras contain.
                playerDelegate.cacheCallback = DisplayMode.BACKGROUND
            }
            "initialize" -> playerDelegate.setAdEnabled(false)
            "sabi" -> {
                extras?.let {
                    val isEnableDebug = it.getBoolean("is_sabi")
                    playerDelegate.setAdEnabled(isEnableDebug)
                    sendSabiMedleyEvent(isEnableDebug)
                }
            }
            "playback_completed" -> {
                // onPlaybackEnded sends this action through the session's own controller, so
                // natural completion follows the same path as an action sent by any other
                // controller.
                skipTrack(force = true)
            }
        }
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        Logger.logDebug(TAG, "onPlayFromMediaId called: $mediaId")

        // A null id, or the id that is already current, does nothing.
        if (mediaId != null && queueController.getCurrentMediaId() != mediaId) {
            val preIndex = queueController.currentIndex

            queueController.moveTo(mediaId)

            // The reason comes from comparing indexes before and after the move. For example, 2 to
            // 5 gives SKIP and 5 to 2 gives BACK; an unchanged index also gives BACK.
            val skipReason =
                if (preIndex < queueController.currentIndex) {
                    StartReasonType.SKIP
                } else {
                    StartReasonType.BACK
                }

            sendPlayRequest(startReasonType = skipReason)
        }
    }

    override fun onAddQueueItem(compat: MediaDescriptionCompat?) {
        Logger.logDebug(TAG, "onAddQueueItem called")
        if (compat == null) return

        queueController.add(compat)
        // The whole queue is pushed again after each change so controllers see the new list.
        mediaSession.setQueue(queueController.getQueueItems())
    }

    override fun onRemoveQueueItem(compat: MediaDescriptionCompat?) {
        Logger.logDebug(TAG, "onRemoveQueueItem called")
        if (compat == null) return

        queueController.remove(compat)
        mediaSession.setQueue(queueController.getQueueItems())
    }

    override fun onImpression(isCacheItemEnabled: Boolean) {
        mediaSession.sendSessionEvent(
            "impression",
            Bundle().apply {
                putBoolean("is_cache_item_enabled", isCacheItemEnabled)
            }
        )
    }

    override fun onPlaybackError(error: PlaybackException) {
        // The mapped error goes under "is_player_error", the same key that onStartFailed uses.
        val mappedError = WatchErrorMapper.mapError(error)
        notificationManager.pause()
        val extras = Bundle().apply {
            putSerializable("is_player_error", mappedError)
        }
        mediaSession.sendSessionEvent("player_error", extras)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        mediaSession.setPlaybackState(state)
        // Only the paused state touches the notification; every state is still copied to the
        // session.
        if (state.state == PlaybackStateCompat.STATE_PAUSED) notificationManager.pause()
    }

    override fun onPlaybackEnded() {
        mediaSession.controller.transportControls.sendCustomAction("playback_completed", Bundle.EMPTY)
    }

    override fun onStartFailed(throwable: Throwable, coroutineScope: CoroutineScope) {
        val mappedError = WatchErrorMapper.mapError(throwable)
        // User-facing errors schedule an automatic skip; the rest only pause the notification. The
        // error event is sent in both cases.
        if (mappedError.isUserFacing()) {
            skipWithDelayIfNeeded(coroutineScope)
        } else {
            notificationManager.pause()
        }
        val extras = Bundle().apply {
            putSerializable("is_player_error", mappedError)
        }
        mediaSession.sendSessionEvent("player_error", extras)
    }

    override fun onEnded() {
        notificationManager.pause()
    }

    override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?, canSkipToPrevious: Boolean?, canSkipToNext: Boolean?) {
        mediaSession.setMetadata(mediaMetadata)
        notificationManager.updateControls(canSkipToPrevious, canSkipToNext)
    }

    override fun onNavigationChanged(canSkipToPrevious: Boolean, canSkipToNext: Boolean) {
        notificationManager.updateControls(canSkipToPrevious, canSkipToNext)
    }

    /**
     * The ad event is always put in the bundle; the extra parcelable is added only when present.
     */
    override fun onAdEvent(jaltaVoEvent: ViewState, extras: Parcelable?) {
        val bundle = Bundle().apply {
            putSerializable("audio_ad_event", jaltaVoEvent)
            if (extras != null) {
                putParcelable("audio_ad_extras", extras)
            }
        }
        mediaSession.sendSessionEvent("audio_ad", bundle)
    }

    override fun onSwitchRequested(playbackContentStatus: PlaybackContentStatus) {
        notificationManager.update()
        val loudness = playbackContentStatus.loudness
        // The fallback notice is sent only for non-ad content with no loudness value, and only
        // when normalization is on in the settings, which are read again on each switch.
        if (!playbackContentStatus.isAd && loudness == null) {
            val isNormalizationEnabled = CacheSettings(MelrotiaApplication.getInstance()).isPlayerNormalizationEnabled
            if (isNormalizationEnabled) {
                mediaSession.sendSessionEvent(
                    "player_playback_notification",
                    Bundle().apply {
                        putSerializable("player_playback_notification_event", LoudnessFallbackReason.FALLBACK_LOUDNESS_USED)
                    }
                )
            }
        }
    }

    override fun onRequestNext() {
        // Repeat ONE restarts the current item without touching the queue.
        if (queueController.repeatMode == RepeatMode.ONE) {
            playerDelegate.restartPlayback(force = true)
        } else if (queueController.next()) {
            // After a successful next(), landing on index 0 is reported as AUTO_PLAY_REPEAT_QUE.
            // For example, a three-item queue that goes from index 2 to 0 reports it that way.
            val startReason = if (queueController.currentIndex > 0) {
                StartReasonType.AUTO_PLAY
            } else {
                StartReasonType.AUTO_PLAY_REPEAT_QUE
            }
            sendPlayRequest(startReasonType = startReason)
        } else {
            // When the queue can't advance, the delegate is asked to skip back instead.
            playerDelegate.skipPrevious()
        }
    }

    private fun skipWithDelayIfNeeded(coroutineScope: CoroutineScope) {
        // The skip runs in the caller's scope, so cancelling that scope within the 3000 ms delay
        // stops the skip.
        coroutineScope.launch {
            delay(3000L)
            skipTrack(force = false)
        }
    }

    /**
     * Skip to the next track.
     *
     * [force] is true when the current track has finished playing: a single-item queue
     * then restarts under repeat-all, and the next track starts as auto play.
     * When there is no next track, the playback pauses.
     */
    private fun skipTrack(force: Boolean) {
        if (playerDelegate.isAdActive) {
            // During an ad the delegate gets the next id directly, and the queue index is not
            // advanced here.
            playerDelegate.playNext(queueController.getNextMediaId())
        } else if (queueController.getQueueItems().size == 1) {
            // In a one-item queue, only a finished track under repeat ALL restarts and resumes; a
            // manual skip, or any other repeat mode, does nothing.
            if (force && queueController.repeatMode == RepeatMode.ALL) {
                playerDelegate.restartPlayback(force = true)
                onPlay()
            }
        } else if (queueController.next()) {
            val startReason =
                when {
                    // A manual skip is always SKIP. Only forced skips tell AUTO_PLAY apart from a
                    // wrap back to index 0.
                    !force -> StartReasonType.SKIP
                    queueController.currentIndex > 0 -> StartReasonType.AUTO_PLAY
                    else -> StartReasonType.AUTO_PLAY_REPEAT_QUE
                }

            sendPlayRequest(startReasonType = startReason)
        } else {
            // If next() fails with more than one item, both the delegate and the notification are
            // paused.
            onPause()
        }
    }

    private fun sendSabiMedleyEvent(isEnabled: Boolean) {
        mediaSession.sendSessionEvent(
            "sabi_medley",
            Bundle().apply {
                putBoolean("is_sabi_medley_enabled", isEnabled)
            }
        )
    }

    /**
     * This is public and shared by onSetShuffleMode and the prepare path; callers from
     * onSetShuffleMode always get a real shuffle and no seed.
     */
    fun applyShuffleMode(
        shuffleMode: Int,
        isDummyShuffle: Boolean = false,
        shuffleSeed: ShuffleSeed? = null,
    ) {
        mediaSession.setShuffleMode(shuffleMode)
        // A dummy shuffle sets the shuffle mode on the session without reordering the queue.
        val shuffleEnabled = ShuffleModeMapper.isShuffleMode(shuffleMode) && !isDummyShuffle
        queueController.applyShuffle(isShuffleMode = shuffleEnabled, shuffleSeed = shuffleSeed)
        // The stored seed pairs the current media id with the queue's seed; it is null when
        // shuffle is off or there is no current item.
        MelrotiaApplication.getInstance().playInfoStore.extra = if (shuffleEnabled) {
            queueController.getCurrentMediaId()?.let {
                ShuffleSeed(
                    startMediaId = it,
                    randomSeed = queueController.seed
                )
            }
        } else {
            null
        }
        // The queue is set last so the session gets the order after shuffling.
        mediaSession.setQueue(queueController.getQueueItems())
    }

    private fun sendPlayRequest(
        shouldStartWithAd: Boolean = false,
        startReasonType: StartReasonType,
        savedPlaybackState: SavedPlaybackState? = null,
    ) {
        // The current id and the next id are both read at call time, so the queue must already be
        // positioned before this is called.
        playerDelegate.startPlayback(
            PlaybackSource.ResumableSource(
                mediaId = queueController.getCurrentMediaId(),
                preloadMediaId = queueController.getNextMediaId(),
                isAdReserved = shouldStartWithAd,
                startReasonType = startReasonType,
                savedPlaybackState = savedPlaybackState
            )
        )
    }

    companion object {
        private val TAG = MelrotiaMediaSessionCallback::class.java.simpleName
    }
}

/**
 * The as? cast gives null both for a missing key and for a value of another type, so callers fall
 * back to their defaults.
 */
@Suppress("DEPRECATION")
private inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? = getSerializable(key) as? T

private inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    // The bundle's class loader is set to the one that loaded T so that app-defined Parcelable
    // classes can be read.
    classLoader = T::class.java.classLoader
    return BundleCompat.getParcelable(this, key, T::class.java)
}
