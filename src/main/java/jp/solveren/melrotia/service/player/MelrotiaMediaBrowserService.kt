/*
 * Runs the player's media browser service: it creates the media session with a callback that
 * drives a shared playback queue, player delegate and notification manager, and it publishes the
 * session token to browser clients. Child requests load metadata through a session-backed request,
 * or through a separate load when the request takes its fourth path. The loaded items are stored,
 * enriched with highlights and pushed into the queue. Load failures become a STATE_ERROR playback
 * state whose extras name an ErrorType. Foreground status is tracked across bind, start command
 * and notification updates, and onDestroy tears down the session, the scope and the shared stores.
 */
package jp.solveren.melrotia.service.player

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import app.api4.ApiRequestExecutor
import commonutil.Logger.logDebug
import request.id.CoroutineScopeFactory
import app.support2.CrashReporter
import app.highlight.VideoHighlightApi
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player.LoudnessNormalizer
import player.MelrotiaMediaSessionCallback
import player.MelrotiaPlayerDelegate
import player.PlaybackQueue
import app.highlight2.HighlightAdjuster
import app.tracking.ActionEventTrackLifecycle
import app.ui.util.ContextRef

internal class MelrotiaMediaBrowserService : MediaBrowserServiceCompat() {
    /**
     * Stays null until onCreate builds the session; buildNotification and publishErrorState both
     * tolerate null.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * These lateinit fields are assigned in onCreate, so onLoadChildren and onDestroy depend on
     * onCreate having run first.
     */
    private lateinit var playerDelegate: MelrotiaPlayerDelegate
    private lateinit var queueController: PlaybackQueue
    private lateinit var contextManager: ContextRef
    private lateinit var scope: CoroutineScope
    /**
     * Holds the latest notification from the notification manager; onStartCommand reuses it when
     * promoting the service to the foreground.
     */
    private var notificationInfo: NotificationInfo? = null
    /**
     * Set only by startForegroundCompat and cleared only by stopForegroundCompat; onBind reads it
     * to avoid a second startForeground.
     */
    private var isForeground = false

    companion object {
        private val TAG = MelrotiaMediaBrowserService::class.java.simpleName
    }

    /**
     * Every client gets the same root id with no extras, whatever its package or uid.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        return BrowserRoot("default_melrotia_player_id", null)
    }

    /**
     * Ignores parentId and always answers with the current player list, so every id browses the
     * same items.
     */
    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        val playInfoStore = MelrotiaApplication.getInstance().playInfoStore
        ApiRequestExecutor.requestWithSession(
            scope,
            { session: NicoSession ->
                val metaDataItems = playInfoStore.player?.load(session).orEmpty()
                loadItemProcess(metaDataItems)
            },
            { mediaItems: List<MediaBrowserCompat.MediaItem> ->
                result.sendResult(mediaItems)
            },
            { error: Throwable ->
                logDebug(TAG, "playlist failed:  ${error.message} classname: ${error::class.java.simpleName}")
                // A null result tells the subscribing client that the load failed.
                result.sendResult(null)
                // Also sets an error playback state on the session so controllers can read the
                // ErrorType.
                reportError(error)
            },
            {
                // Without network, fall back to the cached list
                scope.launch(Dispatchers.IO) {
                    // Both this load and the item conversion run on the IO dispatcher, off the
                    // main thread.
                    val items = playInfoStore.player?.loadEmpty().orEmpty()
                    val mediaItems = loadItemProcess(items)
                    // The result and any error state are delivered back on the main thread.
                    withContext(Dispatchers.Main) {
                        if (mediaItems.isNotEmpty()) {
                            result.sendResult(mediaItems)
                        } else {
                            logDebug(TAG, "playlist failed: empty offline cache")
                            result.sendResult(null)
                            // This is the only place CACHED_LIST_EMPTY is published.
                            publishErrorState(ErrorType.CACHED_LIST_EMPTY)
                        }
                    }
                }
            }
        )
        // Detaching lets the callbacks above send the result later; the library refuses to detach
        // a result that was already sent, so no callback may send synchronously before this line
        // runs.
        result.detach()
    }

    override fun onBind(intent: Intent?): IBinder? {
        CrashReporter.log("MelrotiaMediaBrowserService.onBind() call.: #" + hashCode())
        // A bound client may start playback before any notification exists, so the service
        // promotes itself with the current or placeholder notification; a failure is only logged
        // and the bind goes ahead.
        if (!isForeground) {
            runCatching {
                startForegroundCompat(MediaNotificationManager.getNotificationId(), buildNotification())
                CrashReporter.log("MelrotiaMediaBrowserService.startForeground() call. (to avoid crash in onBind()): #" + hashCode())
            }.onFailure {
                CrashReporter.log("MelrotiaMediaBrowserService.startForeground() failed. (to avoid crash in onBind()): #" + hashCode())
            }
        }
        return super.onBind(intent)
    }

    override fun onCreate() {
        CrashReporter.log("MelrotiaMediaBrowserService.onCreate() call.: #" + hashCode())
        super.onCreate()
        // Members are built in dependency order: scope first for loads, then queue and delegate,
        // which the session callback below needs.
        contextManager = ContextRef(baseContext)
        scope = CoroutineScopeFactory.createScope()
        queueController = PlaybackQueue()
        playerDelegate = MelrotiaPlayerDelegate()
        val session = MediaSessionCompat(baseContext, TAG).apply {
            // Declares that the session handles queue commands itself.
            setFlags(MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS)
            // The initial state sets no playback state, only the play/pause, seek and play
            // actions.
            setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_PLAY)
                .build())
        }
        val manager = MediaNotificationManager(
            contextManager,
            session,
            object : MediaNotificationManager.Listener {
                override fun onPause() = Unit

                // The notification is stored first, so that the start request below reaches
                // onStartCommand with notificationInfo set and can call startForeground with it.
                override fun onNotificationUpdated(notification: Notification) {
                    notificationInfo = NotificationInfo(MediaNotificationManager.getNotificationId(), notification)
                    runCatching {
                        // From API 26 the service must start itself as a foreground service;
                        // before that a plain start is enough.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CrashReporter.log("startForegroundService() call. target=MelrotiaMediaBrowserService: #" + this@MelrotiaMediaBrowserService.hashCode())
                            startForegroundService(Intent(baseContext, MelrotiaMediaBrowserService::class.java))
                        } else {
                            startService(Intent(baseContext, MelrotiaMediaBrowserService::class.java))
                        }
                    }.onFailure { error ->
                        CrashReporter.log("startForegroundService() call failed: #" + this@MelrotiaMediaBrowserService.hashCode())
                        CrashReporter.recordException(error)
                    }
                }

                // Removes the notification, leaves the foreground and ends the service.
                override fun onCancelled() {
                    stopForegroundCompat()
                    stopSelf()
                }
            }
        )

        // The callback shares the queue, the delegate and the manager with this service, so queue
        // updates from loadItemProcess are visible to it.
        session.setCallback(MelrotiaMediaSessionCallback(session, queueController, playerDelegate, manager))

        // Publishing the token makes the session reachable by browser clients; the library allows
        // the token to be set only once.
        sessionToken = session.sessionToken
        mediaSession = session
    }

    override fun onDestroy() {
        CrashReporter.log("MelrotiaMediaBrowserService.onDestroy() call.: #" + hashCode())
        super.onDestroy()
        logDebug(TAG, "MelrotiaMediaBrowserService onDestroy called")
        ActionEventTrackLifecycle.onAppStart()
        // Teardown stops the player, then cancels pending loads, including the offline coroutine,
        // before releasing the session and clearing the queue and shared caches.
        playerDelegate.destroy()
        scope.cancel()
        mediaSession?.release()
        queueController.clear()
        LoudnessNormalizer.updateCachedLoudness(null)
        MelrotiaApplication.getInstance().playInfoStore.reset()
    }

    override fun onRebind(intent: Intent?) {
        CrashReporter.log("MelrotiaMediaBrowserService.onRebind() call.: #" + hashCode())
        super.onRebind(intent)
    }

    /**
     * A start from onNotificationUpdated finds notificationInfo set and goes to the foreground
     * with that notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CrashReporter.log("MelrotiaMediaBrowserService.onStartCommand() call.: #" + hashCode())
        val result = super.onStartCommand(intent, flags, startId)
        val notificationInfo0 = notificationInfo
        if (notificationInfo0 != null) {
            runCatching {
                startForegroundCompat(notificationInfo0.notificationId, notificationInfo0.notification)
                CrashReporter.log("MelrotiaMediaBrowserService.startForeground() call.: #" + hashCode())
            }.onFailure {
                CrashReporter.log("MelrotiaMediaBrowserService.startForeground() failed.: #" + hashCode())
            }
        } else {
            // No notification yet: enter and leave the foreground at once, then stop
            runCatching {
                startForegroundCompat(MediaNotificationManager.getNotificationId(), buildNotification())
                stopForegroundCompat()
                stopSelf()
                CrashReporter.log("MelrotiaMediaBrowserService.startForeground() call. (to avoid crash in onStartCommand()): #" + hashCode())
                return Service.START_NOT_STICKY
            }.onFailure {
                CrashReporter.log("MelrotiaMediaBrowserService.startForeground() failed. (to avoid crash in onStartCommand()): #" + hashCode())
                return Service.START_NOT_STICKY
            }
        }
        return result
    }

    override fun onUnbind(intent: Intent?): Boolean {
        CrashReporter.log("MelrotiaMediaBrowserService.onUnbind() call.: #" + hashCode())
        return super.onUnbind(intent)
    }

    /**
     * The placeholder is used only while mediaSession is still null.
     */
    private fun buildNotification(): Notification {
        return mediaSession?.let {
            MediaNotificationManager.createNotification(this, it)
        } ?: MediaNotificationManager.createPlaceholderNotification(this)
    }

    /**
     * Each metadata item is stored and wrapped as a playable MediaItem in input order; three items
     * give three MediaItems and a queue of three descriptions in the same order.
     */
    private suspend fun loadItemProcess(metaDataItems: List<MediaMetadataCompat>): List<MediaBrowserCompat.MediaItem> {
        val highlightApi = VideoHighlightApi(MelrotiaApplication.getInstance().clientContext)
        val playInfoStore = MelrotiaApplication.getInstance().playInfoStore
        val descriptionList = mutableListOf<MediaBrowserCompat.MediaItem>()

        for (metaData in metaDataItems) {
            // Metadata enters the store before highlights are fetched for the whole list.
            playInfoStore.addMediaMetadata(metaData)
            descriptionList.add(MediaBrowserCompat.MediaItem(metaData.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
        }

        val highlightAdjuster = HighlightAdjuster(highlightApi)
        // Highlights are computed for the full list at once and replace the stored set, even when
        // the list is empty.
        playInfoStore.sabis = highlightAdjuster.getHighlights(metaDataItems)
        queueController.setItems(descriptionList.map { it.description })

        // Returns a copy, so callers cannot change the list built here.
        return descriptionList.toList()
    }

    /**
     * Maps each loader exception and its reason to an ErrorType, and anything else to GENERAL.
     */
    private fun reportError(throwable: Throwable) {
        val errorType = when (throwable) {
            is CustomSetlistMediaListLoader.LoadException -> {
                // These whens are expressions with no else, so a new reason value will not compile
                // until it is mapped here.
                when (throwable.reason) {
                    CustomSetlistMediaListLoader.LoadException.ErrorReason.VIDEO_GET_INTERNAL_SERVER_ERROR -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_INTERNAL_SERVER_ERROR
                    CustomSetlistMediaListLoader.LoadException.ErrorReason.VIDEO_GET_MAINTENANCE -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_MAINTENANCE
                    CustomSetlistMediaListLoader.LoadException.ErrorReason.VIDEO_GET_INVALID_PARAMETER -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_INVALID_PARAMETER
                    CustomSetlistMediaListLoader.LoadException.ErrorReason.VIDEO_GET_GENERAL -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_GENERAL
                    // Both the VIDEO_GET_GENERAL and GENERAL reasons collapse to the same
                    // ErrorType.
                    CustomSetlistMediaListLoader.LoadException.ErrorReason.GENERAL -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_GENERAL
                }
            }
            is PlaylistMediaListLoader.PlaylistLoadException -> {
                when (throwable.reason) {
                    PlaylistMediaListLoader.PlaylistLoadException.PlaylistLoadErrorReason.GENERAL -> MelrotiaMediaBrowserService.ErrorType.PLAYLIST_LOADER_GENERAL
                }
            }
            is MylistMediaListLoader.MylistLoadException -> {
                when (throwable.reason) {
                    MylistMediaListLoader.MylistLoadException.MylistLoadErrorReason.INVALID_PARAMETER -> MelrotiaMediaBrowserService.ErrorType.PUBLIC_MYLIST_LOADER_INVALID_PARAMETER
                    MylistMediaListLoader.MylistLoadException.MylistLoadErrorReason.NOT_FOUND -> MelrotiaMediaBrowserService.ErrorType.PUBLIC_MYLIST_LOADER_NOT_FOUND
                    MylistMediaListLoader.MylistLoadException.MylistLoadErrorReason.INTERNAL_SERVER_ERROR -> MelrotiaMediaBrowserService.ErrorType.PUBLIC_MYLIST_LOADER_INTERNAL_SERVER_ERROR
                    MylistMediaListLoader.MylistLoadException.MylistLoadErrorReason.MAINTENANCE -> MelrotiaMediaBrowserService.ErrorType.PUBLIC_MYLIST_LOADER_MAINTENANCE
                    MylistMediaListLoader.MylistLoadException.MylistLoadErrorReason.GENERAL -> MelrotiaMediaBrowserService.ErrorType.PUBLIC_MYLIST_LOADER_GENERAL
                }
            }
            is RecommendRecipeMediaListLoader.LoadException -> {
                when (throwable.reason) {
                    RecommendRecipeMediaListLoader.LoadException.ErrorReason.INVALID_PARAMETER -> MelrotiaMediaBrowserService.ErrorType.RECOMMEND_RECIPE_LOADER_INVALID_PARAMETER
                    RecommendRecipeMediaListLoader.LoadException.ErrorReason.INTERNAL_SERVER_ERROR -> MelrotiaMediaBrowserService.ErrorType.RECOMMEND_RECIPE_LOADER_INTERNAL_SERVER_ERROR
                    RecommendRecipeMediaListLoader.LoadException.ErrorReason.MAINTENANCE -> MelrotiaMediaBrowserService.ErrorType.RECOMMEND_RECIPE_LOADER_MAINTENANCE
                    RecommendRecipeMediaListLoader.LoadException.ErrorReason.GENERAL -> MelrotiaMediaBrowserService.ErrorType.RECOMMEND_RECIPE_LOADER_GENERAL
                }
            }
            is SearchResultMediaListLoader.SearchLoadException -> {
                when (throwable.reason) {
                    // Search failures reuse the CUSTOM_SET_LIST_LOADER values, so clients cannot
                    // tell them apart from custom set list failures.
                    SearchResultMediaListLoader.SearchLoadException.SearchLoadErrorReason.VIDEO_GET_INTERNAL_SERVER_ERROR -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_INTERNAL_SERVER_ERROR
                    SearchResultMediaListLoader.SearchLoadException.SearchLoadErrorReason.VIDEO_GET_MAINTENANCE -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_MAINTENANCE
                    SearchResultMediaListLoader.SearchLoadException.SearchLoadErrorReason.VIDEO_GET_INVALID_PARAMETER -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_INVALID_PARAMETER
                    SearchResultMediaListLoader.SearchLoadException.SearchLoadErrorReason.VIDEO_GET_GENERAL -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_GENERAL
                    SearchResultMediaListLoader.SearchLoadException.SearchLoadErrorReason.GENERAL -> MelrotiaMediaBrowserService.ErrorType.CUSTOM_SET_LIST_LOADER_GENERAL
                }
            }
            is UserMediaListLoader.UserMediaListLoadException -> {
                when (throwable.reason) {
                    UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason.INVALID_PARAMETER -> MelrotiaMediaBrowserService.ErrorType.USER_UPLOADED_LOADER_INVALID_PARAMETER
                    UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason.FORBIDDEN -> MelrotiaMediaBrowserService.ErrorType.USER_UPLOADED_LOADER_FORBIDDEN
                    UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason.NOT_FOUND -> MelrotiaMediaBrowserService.ErrorType.USER_UPLOADED_LOADER_NOT_FOUND
                    UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason.INTERNAL_SERVER_ERROR -> MelrotiaMediaBrowserService.ErrorType.USER_UPLOADED_LOADER_INTERNAL_SERVER_ERROR
                    UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason.MAINTENANCE -> MelrotiaMediaBrowserService.ErrorType.USER_UPLOADED_LOADER_MAINTENANCE
                    UserMediaListLoader.UserMediaListLoadException.UserMediaListLoadErrorReason.GENERAL -> MelrotiaMediaBrowserService.ErrorType.USER_UPLOADED_LOADER_GENERAL
                }
            }
            else -> MelrotiaMediaBrowserService.ErrorType.GENERAL
        }

        publishErrorState(errorType)
    }

    private fun publishErrorState(errorType: ErrorType) {
        // Clients read this extras key and can turn the string back into an ErrorType with
        // fromName.
        val extras = Bundle().apply {
            putString("key_melrotia_media_browser_service_error_type", errorType.errorName)
        }
        // A fresh builder sets no actions, so this state replaces the actions set in onCreate;
        // position 0 and speed 1.0 are fixed.
        val errorState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_ERROR, 0L, 1.0f)
            .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, null)
            .setExtras(extras)
            .build()
        // Does nothing before onCreate has created the session.
        mediaSession?.setPlaybackState(errorState)
    }

    private fun startForegroundCompat(notificationId: Int, notification: Notification) {
        // If startForeground throws, the flag stays as it was.
        startForeground(notificationId, notification)
        isForeground = true
    }

    private fun stopForegroundCompat() {
        // From API 33 the flag form is used; the deprecated boolean form on older versions also
        // removes the notification.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        isForeground = false
    }

    /**
     * Pairs the notification with the id it must be posted under when the service enters the
     * foreground.
     */
    data class NotificationInfo(val notificationId: Int, val notification: Notification)

    enum class ErrorType {
        CACHED_LIST_EMPTY,
        CUSTOM_SET_LIST_LOADER_INTERNAL_SERVER_ERROR,
        CUSTOM_SET_LIST_LOADER_MAINTENANCE,
        CUSTOM_SET_LIST_LOADER_INVALID_PARAMETER,
        CUSTOM_SET_LIST_LOADER_GENERAL,
        PLAYLIST_LOADER_GENERAL,
        PUBLIC_MYLIST_LOADER_INVALID_PARAMETER,
        PUBLIC_MYLIST_LOADER_NOT_FOUND,
        PUBLIC_MYLIST_LOADER_INTERNAL_SERVER_ERROR,
        PUBLIC_MYLIST_LOADER_MAINTENANCE,
        PUBLIC_MYLIST_LOADER_GENERAL,
        RECOMMEND_RECIPE_LOADER_INVALID_PARAMETER,
        RECOMMEND_RECIPE_LOADER_INTERNAL_SERVER_ERROR,
        RECOMMEND_RECIPE_LOADER_MAINTENANCE,
        RECOMMEND_RECIPE_LOADER_GENERAL,
        USER_UPLOADED_LOADER_INVALID_PARAMETER,
        USER_UPLOADED_LOADER_FORBIDDEN,
        USER_UPLOADED_LOADER_NOT_FOUND,
        USER_UPLOADED_LOADER_INTERNAL_SERVER_ERROR,
        USER_UPLOADED_LOADER_MAINTENANCE,
        USER_UPLOADED_LOADER_GENERAL,
        GENERAL;

        /**
         * Equals the constant name, so renaming a constant changes the string that clients
         * receive.
         */
        val errorName: String
            get() = name

        companion object {
            /**
             * Reverses errorName: "USER_UPLOADED_LOADER_FORBIDDEN" gives that constant, while any
             * unknown or empty string gives GENERAL.
             */
            fun fromName(string: String): ErrorType {
                return values().firstOrNull { it.name == string } ?: GENERAL
            }
        }
    }
}
