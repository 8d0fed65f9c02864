/*
 * Builds the media cache notifications. The abort, completion, stop and session-limit notices are
 * one-off and auto-cancelling, and each gets a fresh builder. buildStatusNotification takes its
 * title, text, action and tap target from the state of the first download. It then averages
 * percentDownloaded over the active downloads and passes everything to buildProgressNotification.
 * That method rewrites one shared builder on each call. Tap targets are one-shot PendingIntents
 * built from DeepLinkParser intents, and the stop action broadcasts to
 * DownloadStopBroadcastReceiver.
 */
package media.cache2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.notification.NotificationChannelType
import app.preferences.CacheSettings
import app.support.NetworkMonitor
import app.support.RequestCodeKey
import deeplink.DeepLinkParser
import androidx.core.app.NotificationCompat
import jp.solveren.melrotia.R
import jp.solveren.melrotia.broadcast_receiver.media.cache.DownloadStopBroadcastReceiver
import androidx.media3.exoplayer.offline.Download
import androidx.media3.common.util.Util

class CacheNotificationBuilder(private val context: Context) {

    /**
     * Shared by every buildProgressNotification call, so values set by an earlier update stay
     * until a later call overwrites them.
     */
    private val notificationBuilder: NotificationCompat.Builder = createBuilder()

    /**
     * Unlike the other one-off notices, tapping this one opens the intent from
     * createSettingCacheIntent rather than createLibraryIntent.
     */
    fun buildAbortedNotification(): Notification {
        val builder = createBuilder().apply {
            setSmallIcon(R.drawable.statusbar_cache_loading_icon)
            setContentTitle(context.getString(R.string.cache_notification_aborted_cache_capacity_limit_big_text))
            setContentIntent(createContentIntent())
            setAutoCancel(true)
        }

        return builder.build()
    }

    fun buildCompleteNotification(): Notification {
        val builder = createBuilder().apply {
            setSmallIcon(R.drawable.statusbar_cache_loading_icon)
            setContentTitle(context.getString(R.string.cache_notification_complete_big_text))
            setContentIntent(createDetailIntent())
            setAutoCancel(true)
        }
        return builder.build()
    }

    fun buildStopNotification(): Notification {
        val builder = createBuilder().apply {
            setSmallIcon(R.drawable.statusbar_cache_loading_icon)
            setContentTitle(context.getString(R.string.cache_notification_stop_big_text))
            setContentIntent(createDetailIntent())
            setAutoCancel(true)
        }
        return builder.build()
    }

    /**
     * Progress uses a fixed maximum of 100, so currentProgress is a percentage; the notification
     * is ongoing and hides its timestamp.
     */
    fun buildProgressNotification(
        contentIntent: PendingIntent?,
        contentTitle: String?,
        bigContentTitle: String?,
        summaryText: String?,
        bigText: String?,
        currentProgress: Int,
        action: NotificationCompat.Action?,
        indeterminateProgress: Boolean
    ): Notification {
        notificationBuilder.apply {
            setSmallIcon(R.drawable.statusbar_cache_loading_icon)
            setContentTitle(contentTitle)
            setContentIntent(contentIntent)
            setStyle(
                    NotificationCompat.BigTextStyle()
                            .setBigContentTitle(bigContentTitle)
                            .setSummaryText(summaryText)
                            .bigText(bigText)
            )
            setProgress(100, currentProgress, indeterminateProgress)
            setOngoing(true)
            setShowWhen(false)
            // Asks the system to show the notification at once, without the usual
            // foreground-service display delay.
            setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            // The builder is shared, so without this an action from an earlier update would still
            // be there, and a new one would be appended next to it.
            clearActions()

            if (action != null) {
                addAction(action)
            }
        }

        return notificationBuilder.build()
    }

    /**
     * Only downloads.firstOrNull() chooses texts, action and tap target, but progress is averaged
     * over every download in the list.
     */
    fun buildStatusNotification(remainingCount: Int?, downloads: List<Download>, isDownloadEnd: Boolean): Notification {
        val contentTitle = context.getString(R.string.cache_notification_content_title)
        val summaryText = context.getString(R.string.cache_notification_summary_text)

        var action: NotificationCompat.Action? = null
        var contentIntent: PendingIntent? = null
        var bigContentTitle = ""
        var bigText = ""
        var isHandled = false

        downloads.firstOrNull()?.let { download ->
            isHandled = true

            // The request's custom data bytes are read as a UTF-8 string and used as the expanded
            // title while downloading.
            var title: String = Util.fromUtf8Bytes(download.request.data)

            // Any other state leaves the texts empty and action and intent null, yet isHandled is
            // already true, so the no-download branch below is skipped.
            when (download.state) {
                // queued or stopped
                0, 1 -> {
                    bigContentTitle = context.getString(R.string.cache_notification_suspend_big_content_title)
                    bigText = context.getString(R.string.cache_notification_suspend_big_text)
                    action = createStopAction()
                    contentIntent = createContentIntent()
                }

                // downloading or restarting
                2, 7 -> {
                    if (title == null) {
                        title = ""
                    }
                    bigContentTitle = title
                    // When remainingCount is null, bigText stays empty.
                    remainingCount?.let {
                        bigText = String.format(context.getString(R.string.cache_notification_processing_big_text), remainingCount)
                    }
                    action = createStopAction()
                    contentIntent = createDetailIntent()
                }
            }
        }

        // Runs only when downloads is empty.
        if (!isHandled) {
            // && binds tighter than ||, so the tap intent is cleared if remainingCount is 0 or the
            // download has ended. The ended case is skipped when Wi-Fi-only caching is on and
            // Wi-Fi is off. Example: ended, Wi-Fi-only and no Wi-Fi with remainingCount 3 falls to
            // the suspend branch.
            if (remainingCount != null && remainingCount == 0 || isDownloadEnd && !(CacheSettings(context).isCacheWifiOnly && !NetworkMonitor.isWifiConnected(context))) {
                contentIntent = null
            } else {
                bigContentTitle = context.getString(R.string.cache_notification_suspend_big_content_title)
                bigText = context.getString(R.string.cache_notification_suspend_big_text)
                action = createStopAction()
                contentIntent = createContentIntent()
            }
        }

        val size = downloads.size
        var indeterminate = true
        var totalProgress = 0.0f
        var notificationCount = 0
        var isKnownSize = false

        // Only downloads in state 2 or 7 count toward the average and the count.
        for (i in 0 until size) {
            val download: Download = downloads[i]
            if (download.state != 5 && (download.state == 7 || download.state == 2)) {
                val percentNew = download.percentDownloaded
                // A value of -1 means the percentage is unknown; that download adds nothing to the
                // sum but still counts in notificationCount.
                if (percentNew != -1.0f) {
                    totalProgress += percentNew
                    indeterminate = false
                }

                // A positive bytesDownloaded is taken to mean the download's size is known.
                isKnownSize = isKnownSize || download.bytesDownloaded > 0
                notificationCount++
            }
        }

        val percentage: Int
        var isIndeterminate = true

        if (notificationCount > 0) {
            // Example: two active downloads at 40.0 and 70.0 give 110 / 2 = 55; at 40.0 and
            // unknown they give 40 / 2 = 20.
            percentage = (totalProgress / notificationCount.toFloat()).toInt()
            // Indeterminate only if no active download reported a percentage and at least one has
            // downloaded bytes; with no active downloads the bar shows 0 and is indeterminate.
            isIndeterminate = indeterminate && isKnownSize
        } else {
            percentage = 0
        }

        return buildProgressNotification(
            contentIntent,
            contentTitle,
            bigContentTitle,
            summaryText,
            bigText,
            percentage,
            action,
            isIndeterminate
        )
    }

    fun buildSessionLimitNotification(): Notification {
        val builder = createBuilder().apply {
            setSmallIcon(R.drawable.statusbar_cache_loading_icon)
            setContentTitle(context.getString(R.string.cache_notification_session_count_limited_big_text))
            setContentIntent(createDetailIntent())
            setAutoCancel(true)
        }
        return builder.build()
    }

    /**
     * Every notification here is posted on the MEDIA_CACHE channel with the cache string as
     * content info.
     */
    private fun createBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, NotificationChannelType.MEDIA_CACHE.id)
                .setContentInfo(context.getString(R.string.cache))
    }

    /**
     * Uses a fixed request code 0, unlike the tap intents, which take theirs from
     * RequestCodeKey.nextId.
     */
    private fun createStopAction(): NotificationCompat.Action {
        val stopIntent = Intent(context, DownloadStopBroadcastReceiver::class.java)
        val stopPendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                stopIntent,
                getPendingIntentFlag()
        )
        val action: NotificationCompat.Action.Builder = NotificationCompat.Action.Builder(
                null,
                context.getString(R.string.cache_notification_action_title),
                stopPendingIntent
        )

        return action.build()
    }

    private fun createContentIntent(): PendingIntent {
        val intent: Intent = DeepLinkParser.createSettingCacheIntent(context)
        return PendingIntent.getActivity(
                context,
                RequestCodeKey.nextId(context),
                intent,
                getPendingIntentFlag()
        )
    }

    private fun createDetailIntent(): PendingIntent {
        val intent: Intent = DeepLinkParser.createLibraryIntent(context)

        return PendingIntent.getActivity(
                context,
                RequestCodeKey.nextId(context),
                intent,
                getPendingIntentFlag()
        )
    }

    /**
     * FLAG_ONE_SHOT lets each PendingIntent fire only once; FLAG_IMMUTABLE stops other apps from
     * filling in the intent.
     */
    private fun getPendingIntentFlag(): Int {
        return PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    }
}
