/*
 * Links MediaSession and MediaController shadows in-process through the shared MediaSessionLink
 * object. A session's setCallback records its callback, and controller transport and media-button
 * calls post the matching callback method to the main looper. Session setMetadata, setQueue and
 * sendSessionEvent fan out to every registered controller shadow, and controllers register
 * themselves when constructed. Commands run only when the main looper is idled, and the resetter
 * clears the callback and the controllers so neither carries into the next test.
 */
package player

import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric has no media session service: a controller's commands reach no session, and a session's metadata,
 * queue and events reach no controller. These shadows stand in for that link of the platform (one session, in-process).
 */
object MediaSessionLink {
    /**
     * Holds the callback of the last session that called setCallback. Commands read it when they
     * run, not when they are posted, and do nothing while it is null.
     */
    internal var callback: MediaSession.Callback? = null
    /**
     * Every controller shadow constructed since the last reset, in construction order; session
     * updates go to each one.
     */
    internal val controllers = mutableListOf<ShadowLinkedMediaController>()

    /**
     * Posts rather than calls, so a command reaches the session only when the test idles the main
     * looper.
     */
    internal fun toSession(command: MediaSession.Callback.() -> Unit) {
        Handler(Looper.getMainLooper()).post { callback?.command() }
    }
}

@Implements(MediaSession::class)
class ShadowLinkedMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        // The Direct reflector runs the real setCallback, bypassing this shadow, so the session
        // keeps its own callback and handler as well.
        reflector(SessionReflector::class.java, session).setCallback(callback, handler)
        MediaSessionLink.callback = callback
    }

    /**
     * Stores the metadata on each controller shadow first and only then fires its metadata-changed
     * callbacks, so the stored value is already the new one when those callbacks run.
     */
    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) {
        MediaSessionLink.controllers.forEach {
            it.setMetadata(metadata)
            it.executeOnMetadataChanged(metadata)
        }
    }

    @Implementation
    protected fun setQueue(queue: List<MediaSession.QueueItem>?) {
        MediaSessionLink.controllers.forEach { c -> c.callbacks.forEach { it.onQueueChanged(queue) } }
    }

    @Implementation
    protected fun sendSessionEvent(event: String, extras: Bundle?) {
        MediaSessionLink.controllers.forEach { c -> c.callbacks.forEach { it.onSessionEvent(event, extras) } }
    }

    companion object {
        @Resetter
        @JvmStatic
        fun resetLink() {
            ShadowMediaSession.reset()
            MediaSessionLink.callback = null
            MediaSessionLink.controllers.clear()
        }
    }

    @ForType(MediaSession::class)
    private interface SessionReflector {
        @Direct
        fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
    }
}

@Implements(MediaController::class)
class ShadowLinkedMediaController : ShadowMediaController() {
    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        MediaSessionLink.controllers += this
    }

    /** The platform hands a controller's media button to the session's callback as a MEDIA_BUTTON intent. */
    @Implementation
    protected fun dispatchMediaButtonEvent(keyEvent: KeyEvent): Boolean {
        // Always reports the event as handled, even when no session callback is set yet.
        MediaSessionLink.toSession { onMediaButtonEvent(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)) }
        return true
    }
}

@Implements(MediaController.TransportControls::class)
class ShadowLinkedTransportControls {
    @Implementation
    protected fun prepareFromMediaId(mediaId: String, extras: Bundle?) = MediaSessionLink.toSession { onPrepareFromMediaId(mediaId, extras) }

    @Implementation
    protected fun play() = MediaSessionLink.toSession { onPlay() }

    @Implementation
    protected fun pause() = MediaSessionLink.toSession { onPause() }

    @Implementation
    protected fun stop() = MediaSessionLink.toSession { onStop() }

    @Implementation
    protected fun seekTo(position: Long) = MediaSessionLink.toSession { onSeekTo(position) }

    @Implementation
    protected fun skipToNext() = MediaSessionLink.toSession { onSkipToNext() }

    @Implementation
    protected fun skipToPrevious() = MediaSessionLink.toSession { onSkipToPrevious() }

    /**
     * Null extras become an empty Bundle, so the session callback never receives null.
     */
    @Implementation
    protected fun sendCustomAction(action: String, extras: Bundle?) = MediaSessionLink.toSession { onCustomAction(action, extras ?: Bundle()) }
}
