package player

import app.highlight2.PlaybackErrorCode

/**
 * プレイヤーの再生前エラー
 *
 * @property playerErrorType プレイヤーの再生前エラー種別
 * @property statusCode ステータスコード
 */
data class PrePlaybackError(
    val playerErrorType: PlaybackErrorCode,
    val statusCode: Int?
)
