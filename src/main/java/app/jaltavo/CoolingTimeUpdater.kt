/*
 * Fetches the audio ad cooling time from a remote frame setting once per instance, and getInstance
 * shares that one instance. When offline it uses the value saved in JaltaVoPreferences, and when
 * the request fails it uses 900 seconds. A successful fetch writes the value to
 * JaltaVoPreferences, which is what the offline path reads on a later run.
 */
package app.jaltavo

import android.content.Context
import ads3.JaltaVoPreferences
import app.api4.ApiRequestExecutor
import app.support.NetworkMonitor
import app.support2.CrashReporter
import app.support2.TicketException
import commonutil.Logger
import io.FrameApiClient
import io.FrameColumn
import io.Frame
import java.util.concurrent.CancellationException
import jp.solveren.melrotia.ui.MelrotiaApplication
import bravano.track.BravanoFrameRepository

/**
 * 広告リクエストのクールダウン時間を管理する
 */
class CoolingTimeUpdater {
    /**
     * Set after the first call finishes along any path, so later calls return at once without
     * touching the network or preferences.
     */
    private var updated = false

    /**
     * 現在の音声広告のクールダウン時間（秒単位）
     * デフォルトは900秒（15分）
     */
    var coolingTimeSec = 900
        private set

    /**
     * 音声広告のクールダウン時間をAPIから取得して更新する。
     * 既に値が更新されている場合は、APIから取得せず、既存の値を保持する。
     *
     * オフラインの場合は保存済みの値で、通信エラーの場合はデフォルト値(900秒)で更新する。
     */
    suspend fun updateCoolingTime(context: Context) {
        if (updated) return
        if (!NetworkMonitor.hasValidNetwork(context)) {
            // オフライン時は保存済みの値を使う
            coolingTimeSec = JaltaVoPreferences(context).coolingTime
            Logger.logDebug(TAG, "updateCoolingTime: offline. ($coolingTimeSec)")
            updated = true
            return
        }
        val response = runCatching {
            ApiRequestExecutor.request({
                BravanoFrameRepository(FrameApiClient(MelrotiaApplication.instance.clientContext))
                    .fetchFrames(
                        listOf(Frame(FRAME_NAME, listOf(FrameColumn("ANo1ndTq", FrameColumn.ColumnType.TEXT))))
                    )
            })
        }
        // Searches every item of the first frame named FRAME_NAME for the value under the fixed
        // column key and parses it as an integer. For example "60" gives 60, while "9000", "-1",
        // "abc" or a missing value all give 900.
        response.getOrNull()?.let { frames ->
            coolingTimeSec = frames.firstOrNull { it.name == FRAME_NAME }
                ?.items
                ?.flatMap { it.itemValues }
                ?.firstOrNull { it.column.key == "ANo1ndTq" }
                ?.text
                ?.toIntOrNull()
                ?.let { sec ->
                    if (sec < 0 || 7200 < sec) {
                        // 0秒～2時間以外の値はサポート対象外
                        900
                    } else {
                        sec
                    }
                } ?: 900

            JaltaVoPreferences(context).setCoolingTime(coolingTimeSec)
            Logger.logDebug(TAG, "updateCoolingTime: updated. ($coolingTimeSec)")
        }
        // A CancellationException is skipped here, so a cancelled request keeps the current value
        // and is not reported, though updated is still set below.
        response.exceptionOrNull()?.takeIf { it !is CancellationException }?.let {
            coolingTimeSec = 900
            Logger.logDebug(TAG, "updateCoolingTime: failed. ($coolingTimeSec)")
            CrashReporter.recordException(TicketException("NICOBOXDA-1292", "updateCoolingTime: failed", throwable = it))
        }
        updated = true
    }

    companion object {
        private var instance: CoolingTimeUpdater? = null

        fun getInstance(): CoolingTimeUpdater {
            return instance ?: synchronized(this) {
                instance ?: CoolingTimeUpdater().also { instance = it }
            }
        }

        private val TAG = CoolingTimeUpdater::class.java.simpleName

        private const val FRAME_NAME = "melrotia-audio-info-settings"
    }
}
