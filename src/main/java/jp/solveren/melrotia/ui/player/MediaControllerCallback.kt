package jp.solveren.melrotia.ui.player

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import ads3.ViewState
import app.highlight2.PlaybackErrorCode
import app.highlight2.RepeatMode
import androidx.fragment.app.FragmentActivity
import commonutil.Logger
import jp.solveren.melrotia.ui.MainContentActivity
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.player.PlayerFragment.PlayerState
import player.LoudnessFallbackReason
import player.ShuffleModeMapper
import request.id.CoroutineScopeFactory

class MediaControllerCallback(private val fragment: PlayerFragment, private val hostActivity: FragmentActivity) : MediaControllerCompat.Callback() {
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // Null metadata, state or queue is ignored and leaves the view model unchanged.
        if (metadata == null) {
            return
        }
        getViewModel(fragment).setMediaMetadata(
            hostActivity,
            metadata,
            MelrotiaApplication.instance.playInfoStore.currentPlayInfo()
        )
        // Runs after the new metadata is set, so ad info and the track change handler use the new
        // track. The handler gets a fresh coroutine scope each time.
        getViewModel(fragment).requestObviLixInfo(fragment.context)
        (fragment.activity as? MainContentActivity)?.let {
            it.trackChangeHandler.onTrackChanged(it, CoroutineScopeFactory.create())
        }
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        if (state == null) {
            return
        }
        Logger.logDebug(getTag(), "onPlaybackStateChanged state: ${state.state}")
        getViewModel(fragment).updatePlaybackState(state)
    }

    override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
        if (queue == null) {
            return
        }
        getViewModel(fragment).setMediaQueue(queue)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        getViewModel(fragment).setRepeatMode(RepeatMode.fromValue(repeatMode))
    }

    override fun onSessionEvent(event: String?, extras: Bundle?) {
        if (event == null) {
            return
        }
        // Unknown event names, and events with missing extras or values, are ignored.
        when (event) {
            "player_error" -> {
                val error = extras?.getSerializableCompat<PlaybackErrorCode>("is_player_error")
                if (error != null) {
                    getViewModel(fragment).emitPlayerError(error)
                }
            }
            "impression" -> {
                val enabled = extras?.getSerializableCompat<Boolean>("is_cache_item_enabled")
                if (enabled != null) {
                    getViewModel(fragment).emitImpression(fragment.context, enabled)
                }
            }
            "sabi_medley" -> {
                extras?.let {
                    // Bundle.getBoolean gives false when the key is absent, so loading is then
                    // turned off.
                    getViewModel(fragment).setIsLoading(it.getBoolean("is_sabi_medley_enabled"))
                }
            }
            "audio_ad" -> {
                val jaltaVoEvent = extras?.getSerializableCompat<ViewState>("audio_ad_event") ?: return
                // While an ad runs, single repeat is on. Ended turns it off and returns to
                // content.
                when (jaltaVoEvent) {
                    is ViewState.Idle -> {
                        getViewModel(fragment).setSingleRepeat(true)
                        fragment.setPlayerState(PlayerState.AdLoading)
                    }
                    is ViewState.Loading -> {
                        extras.getParcelableCompat<Bitmap>("audio_ad_extras")?.let { bitmap ->
                            fragment.setMiniPlayerThumbnail(bitmap)
                        }
                    }
                    is ViewState.InfoLoaded -> {
                        val jaltaVoInfo = jaltaVoEvent.info
                        // A skippable ad shows AdSkippable and disables play. A non-skippable ad
                        // shows Ad2 and keeps play enabled.
                        fragment.setPlayerState(
                            if (jaltaVoInfo.isSkippable) PlayerState.AdSkippable else PlayerState.Ad2
                        )
                        fragment.bindAdInfo(jaltaVoInfo)
                        fragment.setPlayEnabled(!jaltaVoInfo.isSkippable)
                        getViewModel(fragment).setJaltaVoInfo(jaltaVoInfo)
                    }
                    is ViewState.Ended -> {
                        getViewModel(fragment).setSingleRepeat(false)
                        fragment.setPlayerState(PlayerState.Content)
                        fragment.setPlayEnabled(true)
                    }
                    is ViewState.Empty -> {
                        fragment.setPlayEnabled(true)
                    }
                    is ViewState.Failed -> {
                        // A failed ad only adds a play history entry. Player state and play button
                        // are left as they are.
                        getViewModel(fragment).addObviLixPlayHistory()
                    }
                }
            }
            "player_playback_notification" -> {
                extras?.getSerializableCompat<LoudnessFallbackReason>("player_playback_notification_event")?.let { detail ->
                    getViewModel(fragment).emitPlaybackNotification(detail)
                }
            }
        }
    }

    override fun onShuffleModeChanged(shuffleMode: Int) {
        getViewModel(fragment).setSeeking(ShuffleModeMapper.instance.isShuffleMode(shuffleMode))
    }
}
