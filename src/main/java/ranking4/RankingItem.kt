package ranking4

import app.uservideos.Video
import recommend.RecommendId

/**
 * トレンドランキングの1行 (動画とレコメンドID)
 */
data class RankingItem(val video: Video, val recommendId: RecommendId)
