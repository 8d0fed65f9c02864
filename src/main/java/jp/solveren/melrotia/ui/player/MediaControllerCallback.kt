/*
 * Receives media session callbacks from a MediaControllerCompat and forwards them to the player
 * fragment's view model and fragment state. Null metadata, states, queues and event names are
 * ignored. Custom session events are dispatched by name, with their payloads read from the extras
 * Bundle through the private typed helpers at the bottom, and unknown event names are dropped. The
 * "audio_ad" event drives the fragment's ad player state, play-button enablement and the view
 * model's single-repeat flag.
 */
package jp.solveren.melrotia.ui.player

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import ads3.ViewState
import app.highlight2.PlaybackErrorCode
import app.highlight2.RepeatMode
import androidx.fragment.app.FragmentActivity
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import jp.solveren.melrotia.ui.player.PlayerFragment.PlayerState
import player.LoudnessFallbackReason
import player.ShuffleModeMapper
import androidx.core.os.BundleCompat
import java.io.Serializable

class MediaControllerCallback(private val fragment: PlayerFragment, private val hostActivity: FragmentActivity) : MediaControllerCompat.Callback() {
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        if (metadata == null) {
            return
        }
        fragment.viewModel.setMediaMetadata(
            hostActivity,
            metadata,
            MelrotiaApplication.instance.playInfoStore.sabis
        )
        // Runs after the new metadata is set, so the library tracking uses the new track.
        fragment.viewModel.requestObviLixInfo(fragment.context)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        if (state == null) {
            return
        }
        Logger.logDebug(TAG, "onPlaybackStateChanged state: ${state.state}")
        fragment.viewModel.updatePlaybackState(state)
    }

    override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
        if (queue == null) {
            return
        }
        fragment.viewModel.setMediaQueue(queue)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        fragment.viewModel.setRepeatMode(RepeatMode.fromValue(repeatMode))
    }

    override fun onSessionEvent(event: String?, extras: Bundle?) {
        if (event == null) {
            return
        }
        when (event) {
            "player_error" -> {
                // Null when the key is missing or holds something other than a PlaybackErrorCode,
                // and then no error is emitted.
                val error = extras?.getSerializableCompat<PlaybackErrorCode>("is_player_error")
                if (error != null) {
                    fragment.viewModel.emitPlayerError(error)
                }
            }
            "impression" -> {
                // A boxed Boolean, so a missing key yields null and skips the impression, while a
                // stored false is still emitted.
                val enabled = extras?.getSerializableCompat<Boolean>("is_cache_item_enabled")
                if (enabled != null) {
                    fragment.viewModel.emitImpression(fragment.context, enabled)
                }
            }
            "sabi_medley" -> {
                extras?.let {
                    // getBoolean yields false for an absent key, so setIsLoading still runs with
                    // false; only null extras skip it.
                    fragment.viewModel.setIsLoading(it.getBoolean("is_sabi_medley_enabled"))
                }
            }
            "audio_ad" -> {
                // Without an event payload the whole callback returns here. A non-null event also
                // proves extras is non-null, which lets the Loading branch use extras directly.
                val jaltaVoEvent = extras?.getSerializableCompat<ViewState>("audio_ad_event") ?: return
                when (jaltaVoEvent) {
                    is ViewState.Idle -> {
                        // Single repeat stays on from Idle until the Ended branch turns it off.
                        fragment.viewModel.isSingleRepeat = true
                        fragment.playerState = PlayerState.AdLoading
                    }
                    is ViewState.Loading -> {
                        // A missing or non-Bitmap payload leaves the current mini thumbnail
                        // unchanged.
                        extras.getParcelableCompat<Bitmap>("audio_ad_extras")?.let { bitmap ->
                            fragment.miniThumbnail = bitmap
                        }
                    }
                    is ViewState.InfoLoaded -> {
                        val jaltaVoInfo = jaltaVoEvent.info
                        // A skippable ad shows AdSkippable and disables play. A non-skippable ad
                        // shows AdPlaying and keeps play enabled.
                        fragment.playerState =
                            if (jaltaVoInfo.skippable) PlayerState.AdSkippable else PlayerState.AdPlaying
                        fragment.updateAdInfo(jaltaVoInfo)
                        fragment.playButtonEnable = !jaltaVoInfo.skippable
                        fragment.viewModel.setJaltaVoInfo(jaltaVoInfo)
                    }
                    is ViewState.Ended -> {
                        // Undoes what Idle and InfoLoaded set, returning to the content state.
                        fragment.viewModel.isSingleRepeat = false
                        fragment.playerState = PlayerState.Content
                        fragment.playButtonEnable = true
                    }
                    is ViewState.Empty -> {
                        // Only re-enables play; player state and single repeat are left as they
                        // are.
                        fragment.playButtonEnable = true
                    }
                    is ViewState.Failed -> {
                        fragment.viewModel.addObviLixPlayHistory()
                    }
                }
            }
            "player_playback_notification" -> {
                extras?.getSerializableCompat<LoudnessFallbackReason>("player_playback_notification_event")?.let { detail ->
                    fragment.viewModel.emitPlaybackNotification(detail)
                }
            }
        }
    }

    override fun onShuffleModeChanged(shuffleMode: Int) {
        fragment.viewModel.setSeeking(ShuffleModeMapper.isShuffleMode(shuffleMode))
    }

    companion object {
        private val TAG = MediaControllerCallback::class.java.simpleName
    }
}

@Suppress("DEPRECATION")
private inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? = getSerializable(key) as? T

private inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    // Sets the Bundle's class loader to T's loader before unparceling so T's class can be found;
    // the Bundle keeps this loader for later reads too.
    classLoader = T::class.java.classLoader
    return BundleCompat.getParcelable(this, key, T::class.java)
}
