/*
 * Immutable data for one mylist entry in the home list, plus its tracker and tracking items.
 */
package home2

import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker

data class HomeTwitterMylistItem(
    val id: Long,
    val userId: Long,
    val name: String,
    val description: String,
    val imageUrls: List<String>,
    val bravanoActionTracker: BravanoActionTracker,
    val bravanoTrackingItemList: List<TrackingItem>,
)
