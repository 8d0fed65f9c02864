/*
 * Converts between media session shuffle-mode integers and a boolean: only SHUFFLE_MODE_ALL counts
 * as shuffled, and false maps back to SHUFFLE_MODE_NONE.
 */
package player

import android.support.v4.media.session.PlaybackStateCompat

/**
 * シャッフルモードのマッパ
 */
object ShuffleModeMapper {

    /**
     * 指定されたシャッフルモードがシャッフルである場合 true を返します。
     */
    fun isShuffleMode(shuffleMode: Int): Boolean {
        return when (shuffleMode) {
            PlaybackStateCompat.SHUFFLE_MODE_ALL -> true
            else -> false
        }
    }

    /**
     * シャッフル有効フラグを変換します。
     */
    fun toShuffleMode(isShuffle: Boolean): Int {
        return if (isShuffle) PlaybackStateCompat.SHUFFLE_MODE_ALL
        else PlaybackStateCompat.SHUFFLE_MODE_NONE
    }
}
