/*
 * Converts the active audio ad cooling time from seconds to milliseconds, preferring the
 * display-side value over the updater singleton's.
 */
package app.jaltavo

import app.video.providerinfo.VideoProviderInfoDisplay

/**
 * 音声広告のクールダウン時間（ミリ秒単位）を提供するユーティリティクラス。
 */
class CoolingTimeProvider {
    companion object {
        /**
         * 音声広告のクールダウン時間をミリ秒単位で取得する。
         * [VideoProviderInfoDisplay] 側に値（秒）があればそれを優先し、
         * なければ [CoolingTimeUpdater] が保持する値（秒）を使う。
         *
         * @return クールダウン時間（ミリ秒）
         */
        fun getCoolingTimeMillis(): Long {
            val ctaCoolingTimeText = VideoProviderInfoDisplay.create().getMessageResId()
            val coolingTimeMillis = ctaCoolingTimeText ?: CoolingTimeUpdater.getInstance().coolingTimeSec
            // The chosen value is in seconds, so the default 900 becomes 900000 ms here.
            return (coolingTimeMillis * 1000).toLong()
        }
    }
}
