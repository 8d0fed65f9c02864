/*
 * Bridges an app-side player adapter to the IMA ad SDK: IMA commands such as load, play and pause
 * update local state and notify every registered VideoAdPlayerCallback. Player events arriving
 * through the PlayerAdapter overrides are relayed to those callbacks for the current AdMediaInfo.
 * While an ad plays, ProgressTimer runs reportProgress every 250 ms on the main looper.
 */
package ads

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import androidx.media3.common.PlaybackException

/**
 * Members not overridden here, including currentPosition, duration and currentVolume, are served
 * by adapter.
 */
class DelegatingVideoAdPlayer(val adapter: PlayerAdapter): VideoAdPlayer, PlayerAdapter by adapter {

	private val callbacks: MutableList<VideoAdPlayer.VideoAdPlayerCallback> = mutableListOf()
	private var listener: AdEventListener? = null
	private var currentMediaInfo: AdMediaInfo? = null
	private var progressTimer = ProgressTimer(this)
	/**
	 * Chooses onPlay for the first playAd after loadAd and onResume afterwards.
	 */
	private var played = false
	private var thresholdReached = false

	interface AdEventListener {
		fun onUrlLoaded(url: String)
		fun onThresholdReached()
	}

	fun setListener(listener: AdEventListener) {
		this.listener = listener
	}

	override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
		if (callback == null) return
		callbacks.add(callback)
	}

	override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback?) {
		if (callback == null) return
		callbacks.remove(callback)
	}

	override fun loadAd(adMediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {
		// Both flags reset even when adMediaInfo is null, before the early return.
		played = false
		thresholdReached = false

		if (adMediaInfo == null) return
		currentMediaInfo = adMediaInfo
		listener?.onUrlLoaded(adMediaInfo.url)
	}

	override fun playAd(adMediaInfo: AdMediaInfo?) {
		progressTimer.start()
		if (!played) {
			for (c in callbacks)
				c.onPlay(adMediaInfo)
		} else {
			for (c in callbacks)
				c.onResume(adMediaInfo)
		}
		played = true
    }

	override fun pauseAd(adMediaInfo: AdMediaInfo?) {
		progressTimer.stop()
		for (c in callbacks)
			c.onPause(adMediaInfo)
	}

	override fun stopAd(adMediaInfo: AdMediaInfo?) {
		// Only halts ticks; callbacks get no event here.
		progressTimer.stop()
	}

	override fun release() {
		progressTimer.stop()
		currentMediaInfo = null
	}

	// Playback states: 2 = buffering, 3 = ready, 4 = ended
	override fun onPlaybackStateChanged(playbackState: Int) {
		when (playbackState) {
			2 -> for (c in callbacks) c.onBuffering(currentMediaInfo)
			3 -> for (c in callbacks) c.onLoaded(currentMediaInfo)
			4 -> for (c in callbacks) c.onEnded(currentMediaInfo)
		}
	}

	override fun onPlayerError(error: PlaybackException) {
		// The override replaces the delegated handler, so the adapter's own handling is invoked
		// explicitly first.
		adapter.onPlayerError(error)
		for (c in callbacks) c.onError(currentMediaInfo)
	}

	override fun getAdProgress(): VideoProgressUpdate {
		return VideoProgressUpdate(currentPosition, duration)
	}

	override fun getVolume(): Int {
		// A null volume reports 0; 0.5f gives 50.
		return ((currentVolume ?: 0f) * 100).toInt()
	}

	class ProgressTimer(val player: DelegatingVideoAdPlayer): Handler.Callback {

		val handler = Handler(Looper.getMainLooper(), this)

		companion object {
			private const val TICK_TIME: Long = 250
			private const val STOP_WHAT = 2
			private const val KICKOFF_WHAT = 0
			private const val TICK_WHAT = 1
		}

		fun start() {
			handler.sendEmptyMessage(KICKOFF_WHAT)
		}

		fun stop() {
			// Front of queue, so the stop runs before messages already waiting.
			handler.sendMessageAtFrontOfQueue(Message.obtain(handler, STOP_WHAT))
		}

		override fun handleMessage(msg: Message): Boolean {
			when(msg.what) {
				STOP_WHAT -> {
					handler.removeMessages(TICK_WHAT)
				}
				KICKOFF_WHAT,
				TICK_WHAT -> {
					player.reportProgress()
					// Dropping any pending tick first keeps a single chain alive, so repeated
					// start calls do not multiply ticks.
					handler.removeMessages(TICK_WHAT)
					handler.sendEmptyMessageDelayed(TICK_WHAT, TICK_TIME)
				}
			}

			return true
		}
	}

	// Notifies the listener once when playback passes 5 seconds, then reports progress to all callbacks
	private fun reportProgress() {
		// Fires once per loaded ad because thresholdReached is reset only in loadAd.
		if (!thresholdReached && currentPosition > 5000) {
			listener?.onThresholdReached()
			thresholdReached = true
		}
		for (c in callbacks) c.onAdProgress(currentMediaInfo, adProgress)
	}
}
