/*
 * Builds the media-style playback notification from the media session's current metadata and
 * playback state, combined with previous/next flags held here. updateControls stores new flags and
 * posts the notification itself under the player-controller id, while update only builds it and
 * hands it to the listener. pause reposts with the flags unchanged before calling onPause, and
 * cancel removes the posted notification before calling onCancelled. Each of these reads its
 * context through contextManager.requireContext. The companion offers a bare placeholder and a
 * minimal notification for callers that have no instance.
 */
package jp.solveren.melrotia.service.player

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.session.MediaButtonReceiver
import app.notification.NotificationChannelType
import app.notification.NotificationIdPreference
import app.support.RequestCodeKey
import app.ui.util.ContextRef
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MainContentActivity

/**
 * メディアの再生中のステータス表示通知の管理クラス。
 * @param contextManager コンテキストの参照。
 * @param mediaSession メディアセッション。
 * @param eventListener 状態変化のイベントリスナー。
 */
internal class MediaNotificationManager(private val contextManager: ContextRef,
                                        private val mediaSession: MediaSessionCompat,
                                        private val eventListener: Listener) {
    /**
     * 状態変化のイベントリスナー。
     */
    interface Listener {
        /**
         * ポーズ時のコールバック。
         */
        fun onPause()

        /**
         * 中止時のコールバック。
         */
        fun onCancelled()

        /**
         * 通知の更新時コールバック。
         * @param notification 更新後の通知情報。
         */
        fun onNotificationUpdated(notification: Notification)
    }

    /**
     * 前後ボタンの有効状態。
     */
    private var prevEnabled: Boolean = false
    /**
     * Both flags start false, so previous and next show as disabled until updateControls passes a
     * value for them.
     */
    private var nextEnabled: Boolean = false

    /**
     * 現在の再生状態から通知を作成する。
     */
    private fun buildNotification(): Notification {
        val controller = mediaSession.controller
        val mediaMetadata = controller.metadata
        // Metadata can be null. In that case description is null and the notification is built
        // without icon, title or text.
        val description = mediaMetadata?.getDescription()

        val ctx = contextManager.requireContext()
        // Actions are in the fixed order previous, play/pause, next, matching indices 0, 1 and 2
        // in setShowActionsInCompactView. A disabled previous or next button gets the disabled
        // icon and a null PendingIntent. The middle button shows pause only for STATE_PLAYING, and
        // every other state, such as paused or buffering, shows play.
        val actions = listOf(
            NotificationCompat.Action(
                if (prevEnabled) R.drawable.ic_mediatemplate_back else R.drawable.ic_mediatemplate_back_disable,
                "previous",
                if (prevEnabled) MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) else null),
            if (controller.playbackState.getState() == PlaybackStateCompat.STATE_PLAYING)
                NotificationCompat.Action(
                    R.drawable.ic_mediatemplate_stop,
                    "pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_PAUSE))
            else
                NotificationCompat.Action(
                    R.drawable.ic_mediatemplate_play,
                    "play",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_PLAY)),
            NotificationCompat.Action(
                if (nextEnabled) R.drawable.ic_mediatemplate_next else R.drawable.ic_mediatemplate_next_disable,
                "next",
                if (nextEnabled) MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_SKIP_TO_NEXT) else null)
        )
        val notificationIntent = Intent(ctx, MainContentActivity::class.java)
        // FLAG_IMMUTABLE is needed for PendingIntents on Android 12 and above. The request code
        // comes from RequestCodeKey.nextId on every build.
        val pendingIntent = PendingIntent.getActivity(ctx, RequestCodeKey.nextId(ctx), notificationIntent, PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(ctx, NotificationChannelType.BACKGROUND_PLAYER.id)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setContentIntent(pendingIntent)
        for (action in actions) {
            builder.addAction(action)
        }
        builder.setSmallIcon(R.drawable.statusbar_smallicon)
        // Linking the session token lets the system media controls follow this session.
        builder.setStyle(
            androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.sessionToken)
                .setShowActionsInCompactView(0, 1, 2))
        // iconBitmap, title and subtitle are passed as they are, so any of them may still be null.
        if (description != null) {
            builder.setLargeIcon(description.iconBitmap)
            builder.setContentTitle(description.title)
            builder.setContentText(description.subtitle)
        }
        return builder.build()
    }

    /**
     * ポーズ時の処理。
     */
    fun pause() {
        // With no arguments the stored flags stay as they were, and only the play/pause button
        // follows the playback state.
        updateControls()
        eventListener.onPause()
    }

    /**
     * Builds the notification without posting it. Showing the result is left to
     * onNotificationUpdated.
     */
    fun update() {
        val notification = buildNotification()
        eventListener.onNotificationUpdated(notification)
    }

    /**
     * キャンセル時の処理。
     */
    fun cancel() {
        val notificationManager = NotificationManagerCompat.from(contextManager.requireContext())
        // Uses the same id that updateControls posts under, so this removes that notification.
        notificationManager.cancel(NOTIFICATION_ID)
        eventListener.onCancelled()
    }

    /**
     * プレイヤーのコントロールをUIに反映する。
     * @param prevEnabled 前への移動が有効かどうか。
     * @param nextEnabled 次への移動が有効かどうか。
     */
    @SuppressLint("MissingPermission")
    fun updateControls(prevEnabled: Boolean? = null, nextEnabled: Boolean? = null){
        // A null argument keeps the stored value. For example, updateControls(nextEnabled = false)
        // disables next and leaves previous as it was.
        if (prevEnabled != null) {
            this.prevEnabled = prevEnabled
        }
        if (nextEnabled != null) {
            this.nextEnabled = nextEnabled
        }
        val notificationManager = NotificationManagerCompat.from(contextManager.requireContext())
        val notification = buildNotification()
        // Posting under a fixed id replaces the previous notification instead of adding another.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        /**
         * Taken from the player-controller entry and exposed by getNotificationId, so other code
         * can refer to the same notification.
         */
        private val NOTIFICATION_ID = NotificationIdPreference.NotificationId.PlayerController.notificationId

        fun getNotificationId(): Int {
            return NOTIFICATION_ID
        }

        /**
         * crash回避用の仮の通知を作成する
         */
        fun createPlaceholderNotification(context: Context): Notification {
            // channelId以外適当で良い
            return NotificationCompat.Builder(context, NotificationChannelType.BACKGROUND_PLAYER.id).build()
        }

        /**
         * 通知を作成する
         */
        fun createNotification(context: Context, mediaSession: MediaSessionCompat): Notification {
            // Unlike buildNotification, this has no actions and no title or icon from metadata.
            // Only the tap intent and the session token are set.
            val notificationIntent = Intent(context, MainContentActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(context, RequestCodeKey.nextId(context), notificationIntent, PendingIntent.FLAG_IMMUTABLE)
            val builder = NotificationCompat.Builder(context, NotificationChannelType.BACKGROUND_PLAYER.id)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setContentIntent(pendingIntent)
            builder.setSmallIcon(R.drawable.statusbar_smallicon)
            builder.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.sessionToken))
            return builder.build()
        }
    }
}
