/*
 * Immutable display data for one trending mylist row. The recommendation id and both tracking
 * references are optional and default to null.
 */
package home2

import recommend.RecommendId
import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker

data class HomeTrendMylistItem(
    val mylistId: Long,
    val userId: Long?,
    val title: String,
    val nickname: String?,
    val imageUrls: List<String>,
    val recommendId: RecommendId? = null,
    val bravanoActionTracker: BravanoActionTracker? = null,
    val bravanoTrackingItem: TrackingItem? = null
)
