/*
 * Runs a started, non-bindable service that puts the app in the foreground with a placeholder
 * media notification. Callers use the companion's start and stop, and both do nothing below
 * Android O. onCreate builds the notification before onStartCommand promotes the service to the
 * foreground with it. If that notification is missing, the service enters the foreground briefly
 * and then stops itself. Each step is logged through CrashReporter with the instance's hash code.
 */
package jp.solveren.melrotia.service.player

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import app.support2.CrashReporter

class MediaBrowserForegroundService : Service() {

    companion object {

        /**
         * Any Throwable from startForegroundService is logged and recorded, not rethrown, so
         * callers never see a start failure.
         */
        fun start(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    CrashReporter.log("startForegroundService() call. target=MediaBrowserForegroundService: #${context.hashCode()}")
                    context.startForegroundService(Intent(context, MediaBrowserForegroundService::class.java))
                } catch (e: Throwable) {
                    CrashReporter.log("startForegroundService() call failed. target=MediaBrowserForegroundService: #${context.hashCode()}")
                    CrashReporter.recordException(e)
                }
            }
        }

        /**
         * This uses the same version check as start, so below O no service is stopped here.
         */
        fun stop(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.stopService(Intent(context, MediaBrowserForegroundService::class.java))
            }
        }
    }

    /**
     * This is set in onCreate and read in onStartCommand; it stays null until onCreate runs.
     */
    private var notification: Notification? = null

    override fun onBind(intent: Intent): IBinder? {
        CrashReporter.log("MediaBrowserForegroundService.onBind() call.: #${hashCode()}")
        // Any bind attempt fails with this exception after being logged.
        throw UnsupportedOperationException()
    }

    override fun onCreate() {
        CrashReporter.log("MediaBrowserForegroundService.onCreate() call.: #${hashCode()}")
        super.onCreate()
        notification = MediaNotificationManager.createPlaceholderNotification(baseContext)
    }

    override fun onDestroy() {
        CrashReporter.log("MediaBrowserForegroundService.onDestroy() call.: #${hashCode()}")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CrashReporter.log("MediaBrowserForegroundService.onStartCommand() call.: #${hashCode()}")
        // The superclass result is kept so that the normal path returns the default start mode.
        val superStartResult = super.onStartCommand(intent, flags, startId)
        val currentNotification = notification

        // 通知が用意出来ていない場合
        if (currentNotification == null) {
            // A placeholder still satisfies the foreground requirement; it is then removed and the
            // service stops, returning START_NOT_STICKY so the system does not restart it.
            try {
                // クラッシュ対策でフォアグランドだけ開始しておく
                startForeground(MediaNotificationManager.getNotificationId(), MediaNotificationManager.createPlaceholderNotification(this))
                stopForegroundCompat()
                stopSelf()
                CrashReporter.log("MediaBrowserForegroundService.startForeground() call. (to avoid crash): #${hashCode()}")
            } catch (e: Throwable) {
                CrashReporter.log("MediaBrowserForegroundService.startForeground() failed. (to avoid crash): #${hashCode()}")
            }

            return Service.START_NOT_STICKY
        }

        // A failure here is only logged, and the default start result is still returned.
        try {
            startForeground(MediaNotificationManager.getNotificationId(), currentNotification)
            CrashReporter.log("MediaBrowserForegroundService.startForeground() call.: #${hashCode()}")
        } catch (e: Throwable) {
            CrashReporter.log("MediaBrowserForegroundService.startForeground() failed.: #${hashCode()}")
        }

        return superStartResult
    }

    /**
     * Android 13 and later take the STOP_FOREGROUND_REMOVE flag; older versions take the boolean
     * form, and both remove the notification.
     */
    private fun stopForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
    }
}
