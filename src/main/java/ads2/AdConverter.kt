/*
 * Converts a VideoAds response into an AdZone. toSection gives up when no reason is present.
 * groupByType splits the items into pre-roll, mid-roll and post-roll lists. createItem then turns
 * each item into a LinearPlaybackPoint that carries its position type and timing.
 */
package ads2

import videoads.VideoAds
import videoads.VideoAds.Item.VideoAdsItemType.MIDROLL
import videoads.VideoAds.Item.VideoAdsItemType.POSTROLL
import videoads.VideoAds.Item.VideoAdsItemType.PREROLL
import video.ads.AdReasonType
import video.ads.VideoAdPlaybackPointSet
import video.ads.AdZone
import video.ads.VideoAdZone
import video.ads.LinearPlaybackPoint
import video.ads.LinearType
import video.ads.LinearType.MID_ROLL
import video.ads.LinearType.POST_ROLL
import video.ads.LinearType.PRE_ROLL
import video.ads.PlaybackPointSet

class AdConverter() {
    companion object {
        fun toSection(adZoneId: Int, videoAds: VideoAds): AdZone? {
            // Without a reason no zone is built, so the caller gets null rather than an empty
            // zone.
            val reason = videoAds.reason ?: return null
            return VideoAdZone(adZoneId, videoAds.additionalParams, groupByType(reason, videoAds.items))
        }

        fun groupByType(reason: VideoAds.VideoAdsReason, items: List<VideoAds.Item>): PlaybackPointSet {
            // Indexes restart at zero within each roll type and keep the items' relative order,
            // e.g. items [PREROLL, MIDROLL, PREROLL] give pre-roll indexes 0 and 1 and mid-roll
            // index 0.
            val preRolls = items.filter { it.type === PREROLL }.mapIndexed { index, item -> createItem(index, item) }
            val midRolls = items.filter { it.type === MIDROLL }.mapIndexed { index, item -> createItem(index, item) }
            val postRolls = items.filter { it.type === POSTROLL }.mapIndexed { index, item -> createItem(index, item) }
            return VideoAdPlaybackPointSet(AdReasonType.fromCode(reason.code), preRolls, midRolls, postRolls)
        }

        fun createItem(index: Int, item: VideoAds.Item): LinearPlaybackPoint {
            // A missing timing becomes 0 ms.
            return LinearPlaybackPoint(index, item.additionalParams, toAdPosition(item.type), item.timingMs ?: 0L)
        }

        fun toAdPosition(v3Type: VideoAds.Item.VideoAdsItemType): LinearType {
            return when(v3Type) {
                PREROLL -> PRE_ROLL
                MIDROLL -> MID_ROLL
                POSTROLL -> POST_ROLL
            }
        }
    }
}
