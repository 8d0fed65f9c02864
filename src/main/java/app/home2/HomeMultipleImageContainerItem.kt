/*
 * Holds what one content card shows (label, description and thumbnail image URLs), plus a link and
 * two tracker values carried with it.
 */
package app.home2

import io.Link
import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker

data class HomeMultipleImageContainerItem(
        val label: String,
        val description: String,
        val link: Link,
        val imageUrls: List<String>,
        val bravanoActionTracker: BravanoActionTracker,
        val bravanoTrackingItemList: List<TrackingItem>
)
