package util

import android.os.SystemClock

/**
 * バックグラウンドにいた時間を測り、復帰時に画面を更新するかを決める。
 */
class BackgroundTimer {
    private var backgroundAt: Long? = null

    fun markBackground() {
        backgroundAt = SystemClock.elapsedRealtime()
    }

    /**
     * markBackground から 30 分以上経っていれば true。判定すると記録は消えるので、
     * 次に true になるのは再びバックグラウンドに入った後。
     */
    fun shouldRefresh(): Boolean {
        val since = backgroundAt ?: return false
        backgroundAt = null
        return SystemClock.elapsedRealtime() - since >= REFRESH_INTERVAL_MILLIS
    }

    companion object {
        private const val REFRESH_INTERVAL_MILLIS = 30 * 60 * 1000L
    }
}
