/*
 * Plain value holders that implement VideoAds and its Item with the values VideoAdsParser reads
 * from JSON.
 */
package videoads

class VideoAdsData(
    override val additionalParams: Map<String, String>,
    override val items: List<VideoAds.Item>,
    override val reason: VideoAds.VideoAdsReason?
) : VideoAds {
    class VideoAdsItemData(
        override val type: VideoAds.Item.VideoAdsItemType,
        override val timingMs: Long?,
        override val additionalParams: Map<String, String>
    ) : VideoAds.Item
}
