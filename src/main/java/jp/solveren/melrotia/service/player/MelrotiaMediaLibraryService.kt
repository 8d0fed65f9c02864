/*
 * Hosts the media library session that connects the queue, the player delegate and the player
 * mediator. onCreate builds these objects in dependency order and wires the session callback's
 * listeners to the mediator and queue. It then creates the session with its notification settings,
 * activity intent and artwork loader, and starts foreground playback. The session is handed to
 * every controller that connects. onDestroy detaches the extras listener, then releases the
 * session, mediator, delegate and queue, and cancels the coroutine scope last.
 */
package jp.solveren.melrotia.service.player

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import app.dorveto.DisplayMode
import intent.PendingIntentRequestCode
import jp.solveren.melrotia.ui.MainContentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import logging.ErrorLogger
import app.notification.NotificationChannelType
import playback.ArtworkLoader
import playback.QueueController
import util.ScopeFactory
import x3.A3_2
import x3.N2_2
import x3.n_2

class MelrotiaMediaLibraryService: N2_2() {
  /**
   * All lateinit fields are assigned only in onCreate, so any access before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var scope: CoroutineScope
  private lateinit var mediaLibrarySession: N2_2.c_2
  private lateinit var queueController: QueueController
  private lateinit var playerDelegate: PlayerDelegate
  private lateinit var playerMediator: PlayerMediator

  fun createPlayerMediator(
    playerDelegate: PlayerDelegate,
    queueController: QueueController,
  ): PlayerMediator {
    return PlayerMediator(
      playerDelegate = playerDelegate,
      queueController = queueController,
    )
  }

  /**
   * The callback receives scope at creation, so it must be built after scope is assigned. Its
   * listeners read queueController and playerMediator when they fire, not when they are created.
   */
  fun createCallback(): N2_2.c_2.b_2 {
    return MediaLibraryController(scope).apply {
      setMediaItemsListener(object: MediaLibraryController.MediaItemsListener {
        override fun onMediaItems(mediaItems: MutableList<m2.D_2>) {
          queueController.setMediaItems(mediaItems)
        }
      })

      setPlaybackCommandListener(object: MediaLibraryController.PlaybackCommandListener {
        override fun onPlayMediaId(mediaId: String) {
          playerMediator.playMediaId(mediaId = mediaId)
        }

        override fun onEnabledChanged(enabled: Boolean) {
          playerMediator.setEnabled(enabled = enabled)
        }

        override fun onPlayMediaIdWithArgs(mediaId: String, args: Bundle) {
          playerMediator.playMediaIdWithArgs(mediaId = mediaId, playerArgs = args)
        }

        override fun onDisplayModeChanged(displayMode: DisplayMode) {
          playerMediator.setDisplayMode(displayMode = displayMode)
        }

        // A stop command from the session ends the service itself, instead of forwarding the stop
        // to the mediator.
        override fun onStop() {
          stopSelf()
        }

        override fun onSabiModeChanged(isSabiMode: Boolean) {
          playerMediator.setSabiMode(isSabiMode = isSabiMode)
        }

        override fun onCustomCommand() {
          playerMediator.handleCustomCommand()
        }
      })
    }
  }

  fun startForegroundNotification(id: Int, notification: Notification) {
    startForeground(id, notification)
  }

  override fun onCreate() {
    super.onCreate()

    // Order matters here: scope must exist before createCallback, and the mediator and callback
    // must exist before the session that takes them is built.
    scope = ScopeFactory.create()
    queueController = QueueController()
    playerDelegate = PlayerDelegate()
    playerMediator = createPlayerMediator(playerDelegate = playerDelegate, queueController = queueController)
    val callback = createCallback()

    mediaLibrarySession = N2_2.c_2.a_2(this@MelrotiaMediaLibraryService, playerMediator, callback).apply {
      this@MelrotiaMediaLibraryService.x(n_2.d_2(this@MelrotiaMediaLibraryService).apply {
        h(NotificationChannelType.BACKGROUND_PLAYER.channelId())
        i(NotificationChannelType.BACKGROUND_PLAYER.channelName())
        // This notification id matches the one passed to startForeground below, so both refer to
        // the same notification.
        j { PlayerNotification.notificationId() }
      }.f())

      // Tapping the session opens MainContentActivity. FLAG_IMMUTABLE supplies the mutability flag
      // that newer Android versions require on a PendingIntent.
      e(PendingIntent.getActivity(this@MelrotiaMediaLibraryService, PendingIntentRequestCode.create(this@MelrotiaMediaLibraryService), Intent(this@MelrotiaMediaLibraryService, MainContentActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
      d(ArtworkLoader(this@MelrotiaMediaLibraryService))
    }.c()

    // Whenever the mediator's session extras change, they are forwarded into the session through
    // u().
    playerMediator.setSessionExtrasListener(object: PlayerMediator.SessionExtrasListener {
      override fun onSessionExtrasChanged(sessionExtras: Bundle) {
        mediaLibrarySession.u(sessionExtras)
      }
    })

    // onCreate() でのクラッシュを避けるため、startForeground の失敗はログに残すだけにする
    try {
      startForegroundNotification(
        id = PlayerNotification.notificationId(),
        notification = PlayerNotification.create(baseContext, mediaLibrarySession),
      )
    } catch (e: Throwable) {
      // The hash code identifies which service instance failed. The service keeps running without
      // foreground status.
      ErrorLogger.log("MelrotiaMediaLibraryService.startForeground() failed. (to avoid crash in onCreate()): #${hashCode()}")
    }
  }

  /**
   * The same session is returned for every controller, whatever controllerInfo holds.
   */
  override fun s(controllerInfo: A3_2.g_2): N2_2.c_2 {
    return mediaLibrarySession
  }

  override fun onDestroy() {
    super.onDestroy()

    // The listener is cleared first, so that extras changes during teardown are no longer
    // forwarded to the session released on the next line.
    playerMediator.setSessionExtrasListener(null)
    mediaLibrarySession.s()
    playerMediator.release()
    playerDelegate.release()
    queueController.release()
    // The scope is cancelled last, which stops any coroutines that the callback launched in it.
    scope.cancel()
  }

  companion object
}
