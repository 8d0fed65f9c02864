/*
 * Immutable data for one news card: its texts, link, image URL, and tracker with its tracking
 * items.
 */
package home.container

import io.Link
import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker

data class HomeEventNewsContainerItem(
    val label: String,
    val description: String,
    val link: Link,
    val imageUrl: String,
    val bravanoActionTracker: BravanoActionTracker,
    val bravanoTrackingItemList: List<TrackingItem>
)
