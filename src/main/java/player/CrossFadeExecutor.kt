/*
 * Hands playback from one player to the next by raising one volume and lowering the other in 15
 * steps 100 ms apart, then pausing the old player. Every target volume passes through
 * LoudnessNormalizer.resolveGain with the normalization flow's current value. fadeSkipped is
 * shared object state: execute resets it, and setFadeSkipped, called while the loop is suspended,
 * makes the next player jump to full volume.
 */
package player

import app.preferences.CacheSettings
import commonutil.Logger.logDebug
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import ads.PlayerAdapter
import kotlin.math.min

/**
 * クロスフェード実行を提供します。
 */
object CrossFadeExecutor {

    private val tag = CrossFadeExecutor::class.java.simpleName

    // フェードの飛ばしフラグ。
    private var fadeSkipped = false

    /**
     * クロスフェードを実行します。
     *
     * @param from 現在再生中のプレイヤー
     * @param to 次に再生するプレイヤー
     * @param toAd 次に再生するプレイヤーが広告の場合 true、それ以外 false
     * @param isRestore 復元するかどうか
     */
    suspend fun execute(
        from: PlayerAdapter,
        to: PlayerAdapter?,
        toAd: Boolean,
        isNormalizationEnabledStateFlow: StateFlow<Boolean>,
        isSabiMedleyEnabled: Boolean,
        isRestore: Boolean = false
    ) {
        // 音量の正規化のための関数を定義します。
        val normalize =
            { v: Float? ->
                LoudnessNormalizer.resolveGain(
                    isNormalizationEnabledStateFlow.value, v
                )
            }

        // フェードの飛ばしフラグをリセットします。
        fadeSkipped = false

        // 復元の場合は次のプレイヤーを設定して終了します。
        if (isRestore) {
            if (to != null) {
                to.setVolume(normalize(to.savedVolume))
                // On restore, the next player is set to its normalized volume but left paused, and
                // the current player is not touched.
                to.pause(true)
            }
            return
        }

        // With the medley flag on, or no next player, the cross-fade setting is not read and the
        // fade always runs.
        if (to != null && !isSabiMedleyEnabled) {
            val context = MelrotiaApplication.getInstance().applicationContext

            // クロスフェード再生設定を読み込みます。
            val cacheSettings = CacheSettings(context)
            val isCrossFadePlay = cacheSettings.isCrossFadePlay

            // フェード無効設定の場合、または再生中でない場合は、次のプレイヤーインスタンスを即時出力します。
            if (!isCrossFadePlay || !from.isPlaying) {
                // 次のプレイヤーインスタンスを直接出力
                to.setVolume(normalize(to.savedVolume))
                to.play()
                logDebug(tag, "cross fade: immediately done: to=${to.currentVolume}")
                return
            }
        }

        // 正規化のためにFormat情報を更新します。
        from.refreshAudioAttributes()

        // 次のプレイヤーの初期音量を設定して再生を開始します。
        to?.let { toPlayer ->
            toPlayer.setVolume(if (toAd) {
                // 広告の場合は正規化済みの音量で再生します。
                normalize(toPlayer.savedVolume)
            } else {
                // A non-ad player starts silent and is raised step by step; an ad starts at its
                // full normalized volume.
                0f
            })
            toPlayer.play()
        }

        // f = 現在の再生のvolume / to = 次の再生のvolume
        val fVolume = from.currentVolume
        val tVolume = to?.currentVolume
        logDebug(tag, "cross fade: start: from=$fVolume to=$tVolume")

        // fromの再生ボリュームを基準にクロスフェードを行います。
        val fVolumeLimit = from.currentVolume ?: normalize(from.savedVolume)

        // 15段階に分けた秒数だけスリープすることで、0.1秒単位にボリュームを調整することになります。
        val steps = 15
        for (i in 0 until steps) {
            delay(100) // 0.1sec

            // alphaBase runs from 1/15 to 15/15, so the last step sets the old player to 0 and the
            // new one to its full volume.
            val alphaBase = (i + 1).toFloat() / steps

            to?.let { toPlayer ->
                // toの最大音量を参照します。
                var toVolumeLimit = normalize(toPlayer.savedVolume)

                // 音量徐々に上げる
                if (!toAd && !fadeSkipped) {
                    // Once fadeSkipped is set, this scaling stops and the remaining steps use the
                    // full target volume.
                    toVolumeLimit *= alphaBase
                }
                toPlayer.setVolume(toVolumeLimit)
            }

            // from の音量を徐々に下げる
            // gainの補正で上昇した場合用にvalueLimitの制限を入れておきます。
            val valueLimit = normalize(from.savedVolume) * (1.0f - alphaBase)
            // The minimum keeps the old player from getting louder: starting at 0.5 with a
            // normalized 0.8, step 0 gives min(0.5, 0.747) = 0.5, and the volume falls only once
            // the scaled limit drops below 0.5.
            from.setVolume(min(fVolumeLimit, valueLimit))

            val fVolume2 = from.currentVolume
            val tVolume2 = to?.currentVolume

            logDebug(tag, "cross fade: step=$i: from=$fVolume2 to=$tVolume2")
        }

        from.pause()

        logDebug(tag, "cross fade: done")
    }

    /**
     * フェードの飛ばしフラグを設定します。
     */
    fun setFadeSkipped(skipped: Boolean) {
        fadeSkipped = skipped
    }
}
