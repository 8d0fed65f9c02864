/*
 * Routes the logger levels to Android Logcat. Each override does nothing unless outputLogsEnabled
 * is set, so logging is switched on or off per build.
 */
package app.log2

import android.util.Log
import jp.solveren.melrotia.BuildConfig
import commonutil.Logger

class LogcatLogger : Logger() {
    override fun debug(tag: String, msg: String) {
        if (outputLogsEnabled) {
            Log.d(tag, msg)
        }
    }

    override fun warn(tag: String, msg: String) {
        if (outputLogsEnabled) {
            Log.e(tag, msg)
        }
    }

    override fun error(tag: String, msg: String, e: Exception?) {
        if (outputLogsEnabled) {
            Log.e(tag, msg, e)
        }
    }

    override fun info(tag: String, msg: String) {
        if (outputLogsEnabled) {
            Log.w(tag, msg)
        }
    }

    companion object {
        @JvmField
        val outputLogsEnabled: Boolean = BuildConfig.IS_OUTPUT_LOGS
    }
}
