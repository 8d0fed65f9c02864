/*
 * Turns a throwable into a pre-playback error: WatchErrorMapper gives the type, and the status
 * code is kept only for a PlaybackException, otherwise null.
 */
package player

import video.error.PlaybackException

/**
 * プレイヤーの再生前エラーマッパー
 */
object PrePlaybackErrorMapper {

    /**
     * プレイヤーの再生前エラーに変換します。
     *
     * @param throwable エラー
     */
    fun toPrePlaybackError(throwable: Throwable): PrePlaybackError {
        val playerErrorType =
            WatchErrorMapper.mapError(throwable)
        val statusCode = if (throwable is PlaybackException) throwable.statusCode else null
        return PrePlaybackError(playerErrorType, statusCode)
    }
}
