/*
 * Runs as a started foreground service whose only visible content is a cache-loading notification
 * on the media-cache channel. The companion start launches it with startForegroundService on API
 * 26 and above. onCreate builds the notification, and onStartCommand then promotes the service
 * with it. If no notification is present at that point, the service is promoted with a
 * placeholder, then demoted and stopped at once, because a service launched through
 * startForegroundService must call startForeground. Failures are written to CrashReporter rather
 * than thrown.
 */
package jp.solveren.melrotia.service.media

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.notification.NotificationChannelType
import app.notification.NotificationIdPreference
import app.support2.CrashReporter
import jp.solveren.melrotia.R
import jp.solveren.melrotia.service.player.MediaNotificationManager

/**
 * 動画キャッシュ用フォアグランドサービス
 */
class CacheForegroundService : Service() {

    /**
     * Public and mutable. It is filled in onCreate, and onStartCommand takes the placeholder path
     * whenever it is null.
     */
    var notification: Notification? = null

    override fun onBind(intent: Intent?): IBinder? {
        CrashReporter.log("CacheForegroundService.onBind() call.: #${hashCode()}")
        // Binding is not supported, so the service can only be used through start and stop.
        throw UnsupportedOperationException()
    }

    override fun onCreate() {
        CrashReporter.log("CacheForegroundService.onCreate() call.: #${hashCode()}")
        super.onCreate()

        // Title and text are empty, which leaves the status-bar icon as the only content.
        this.notification = NotificationCompat.Builder(this, NotificationChannelType.MEDIA_CACHE.id)
            .setSmallIcon(R.drawable.statusbar_cache_loading_icon)
            .setContentTitle("")
            .setContentText("")
            .build()
    }

    override fun onDestroy() {
        CrashReporter.log("CacheForegroundService.onDestroy() call.: #${hashCode()}")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CrashReporter.log("CacheForegroundService.onStartCommand() call.: #${hashCode()}")

        // 必ず先に super.onStartCommand を呼ぶ
        val result = super.onStartCommand(intent, flags, startId)

        // Every start command uses the same MediaCache id, so repeated starts replace one
        // notification instead of adding more. A failure here is only logged, and the base result
        // is still returned.
        notification?.let {
            try {
                startForeground(NotificationIdPreference.NotificationId.MediaCache.notificationId, it)
                CrashReporter.log("CacheForegroundService.startForeground() call.: #${hashCode()}")
            } catch (ignored: Throwable) {
                CrashReporter.log("CacheForegroundService.startForeground() failed.: #${hashCode()}")
            }
        } ?: run {
            // crashを回避するための実装: 仮の通知でフォアグランド化してすぐに停止する
            try {
                // Int.MAX_VALUE keeps the placeholder apart from the MediaCache id.
                // stopForegroundCompat(true) removes it again before stopSelf.
                startForeground(Int.MAX_VALUE, MediaNotificationManager.createPlaceholderNotification(this))
                stopForegroundCompat(true)
                stopSelf()
                CrashReporter.log("CacheForegroundService.startForeground() call. (to avoid crash): #${hashCode()}")

            } catch (ignored: Throwable) {
                CrashReporter.log("CacheForegroundService.startForeground() failed. (to avoid crash): #${hashCode()}")
            }
            // Because run is inline, this returns from onStartCommand itself. NOT_STICKY keeps the
            // system from restarting a service that has just stopped itself.
            return Service.START_NOT_STICKY
        }

        return result
    }

    companion object {
        fun start(context: Context) {
            // Below API 26 nothing is started. A failure to start is recorded as an exception and
            // not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    CrashReporter.log("startForegroundService() call. target=CacheForegroundService: #${context.hashCode()}")
                    context.startForegroundService(Intent(context, CacheForegroundService::class.java))
                } catch (e: Throwable) {
                    CrashReporter.log("startForegroundService() call failed: #${context.hashCode()}")
                    CrashReporter.recordException(e)
                }
            }
        }

        fun stop(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only attempted on API 26 and above, matching start.
                context.stopService(Intent(context, CacheForegroundService::class.java))
            }
        }
    }

    private fun stopForegroundCompat(withNotification: Boolean) {
        // On API 33 and up, true maps to STOP_FOREGROUND_REMOVE and false to
        // STOP_FOREGROUND_DETACH. Older versions take the deprecated boolean overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(if (withNotification) Service.STOP_FOREGROUND_REMOVE else Service.STOP_FOREGROUND_DETACH)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(withNotification)
        }
    }
}
