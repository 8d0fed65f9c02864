/*
 * Measures non-premium listening time in milliseconds toward the audio ad cooling time. The
 * measure is a running session plus an accumulated total that saveListeningTime persists in
 * JaltaVoPreferences. Premium status is read from LoginUserPreferences on each check.
 * isCoolingTimeElapsed compares the sum with CoolingTimeProvider's limit.
 */
package app.jaltavo

import android.content.Context
import ads3.JaltaVoPreferences
import app.premiumuser.LoginUserPreferences
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlin.math.max

@Suppress("PrivatePropertyName")
class ListeningTimer(context: Context) {
    companion object {
        private var instance: ListeningTimer? = null
        val TAG = ListeningTimer::class.java.simpleName

        fun getInstance(): ListeningTimer {
            return instance ?: synchronized(this) {
                ListeningTimer(MelrotiaApplication.instance.applicationContext)
                    .also { instance = it }
            }
        }
    }

    private var accumulatedMillis = JaltaVoPreferences(context).listeningTimeMillis
    private var startTimeMillis: Long? = null
    /**
     * Premium status captured at startListening, which lets elapsedMillis tell a user whose
     * premium lapsed mid-session apart from one who never had it.
     */
    private var asPremiumUser = false

    val elapsedMillis: Long
        get() {
            val startTime = startTimeMillis ?: return 0
            return if (isPremiumUser()) {
                // 音声広告課金者はカウントアップ処理をしない
                0
            } else if (asPremiumUser) {
                // 開始時に課金者だった場合は、開始時刻とユーザー情報の時刻の遅い方から数える
                val expiry = LoginUserPreferences(MelrotiaApplication.instance.applicationContext).userInfo?.cacheExpiredTimestamp()?.millis ?: 0L
                // With no expiry timestamp the value is 0, so max picks the start time and
                // counting runs from the session start.
                val beginTime = max(startTime, expiry)
                val elapsed = System.currentTimeMillis() - beginTime
                elapsed
            } else {
                System.currentTimeMillis() - startTime
            }
        }

    fun isCoolingTimeElapsed(): Boolean {
        // 音声広告課金者は常にクールダウン時間が経過していない扱いとする
        if (isPremiumUser()) {
            return false
        }
        // For example, 600000 ms saved plus 300000 ms running reaches the default 900-second limit
        // of 900000 ms.
        return accumulatedMillis + elapsedMillis >= CoolingTimeProvider.getCoolingTimeMillis()
    }

    private fun isPremiumUser() : Boolean {
        return LoginUserPreferences(MelrotiaApplication.instance.applicationContext).userInfo?.isPremium ?: false
    }

    /**
     * Clears only the in-memory state; the stored total stays until the next saveListeningTime
     * overwrites it.
     */
    fun reset() {
        startTimeMillis = null
        accumulatedMillis = 0
    }

    fun saveListeningTime() {
        stopListening()
        JaltaVoPreferences(MelrotiaApplication.instance.applicationContext)
            .setListeningTimeMillis(accumulatedMillis)
    }

    fun startListening() {
        if (startTimeMillis != null) {
            return
        }
        asPremiumUser = isPremiumUser()
        startTimeMillis = System.currentTimeMillis()
        Logger.logDebug(TAG, "startListening: $accumulatedMillis: asPremiumUser=$asPremiumUser")
    }

    fun stopListening() {
        // While the user is premium, elapsedMillis is 0, so premium listening adds nothing to the
        // total.
        accumulatedMillis += elapsedMillis
        val positionMs = accumulatedMillis
        startTimeMillis = null
        Logger.logDebug(TAG, "stopListening: $positionMs")
    }
}
