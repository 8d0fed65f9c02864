/*
 * Counts total listening seconds as a saved total plus the span of a running session.
 * startListening opens a session, stopListening adds its span to the total, and saveListeningTime
 * persists that total through ListeningTimeStorage.
 */
package app.jaltavo

import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * ユーザーが音声を聞き続けている合計時間のトラッカー。
 * 時間の単位は統一して秒で扱う。
 */
class ListeningTimeTracker {
    companion object {
        private var instance: ListeningTimeTracker? = null
        val TAG = ListeningTimeTracker::class.java.simpleName

        fun getInstance(): ListeningTimeTracker {
            return instance ?: synchronized(this) {
                ListeningTimeTracker().also { instance = it }
            }
        }
    }

    /**
     * Loaded once at construction, so later writes to storage by other code are not seen here.
     */
    private var accumulatedSec = getStorage().listeningTimeSec
    private var startTimeSec: Long? = null

    private fun currentTimeSec(): Long {
        // Integer division truncates to whole seconds: a start at 1999 ms and a stop at 3001 ms
        // count as 2 seconds.
        return System.currentTimeMillis() / 1000
    }

    val elapsedSec: Long
        get() {
            val startTime = startTimeSec ?: return 0
            return currentTimeSec() - startTime
        }

    private fun getStorage(): ListeningTimeStorage {
        return ListeningTimeStorage(MelrotiaApplication.instance.applicationContext)
    }

    /**
     * 音声再生の経過時間を含めず保存されている累計再生時間(sec)取得。
     */
    fun getSavedSec(): Long {
        return getStorage().listeningTimeSec
    }

    fun saveListeningTime() {
        // Stopping first adds the running session to the total, so a caller must call
        // startListening again to keep counting.
        stopListening()
        getStorage().listeningTimeSec = accumulatedSec
    }

    fun startListening() {
        if (startTimeSec != null) {
            return
        }
        startTimeSec = currentTimeSec()
        Logger.logDebug(TAG, "startListening: $accumulatedSec")
    }

    fun stopListening() {
        accumulatedSec += elapsedSec
        startTimeSec = null
        Logger.logDebug(TAG, "stopListening: $accumulatedSec")
    }
}
