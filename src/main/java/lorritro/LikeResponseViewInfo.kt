package lorritro

import java.io.Serializable
import player.PlaybackOwner

/**
 * Like感謝のお礼メッセージに表示するViewInfo
 */
data class LikeResponseViewInfo(
    val thanksMessage: String?,
    val ownerIconUrl: String?,
    val ownerName: String?,
    val ownerIdentifier: PlaybackOwner?,
) : Serializable
