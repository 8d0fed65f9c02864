/*
 * Holds the text, link, image, colors and tracker with its tracking items for one large pick-up
 * card.
 */
package app.home.pickup

import io.Link
import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker

data class HomePickUpLargeContentItem(
    val description: String,
    val link: Link,
    val imageUrl: String,
    val colorSet: HomePickUpLargeColorSet,
    val bravanoActionTracker: BravanoActionTracker,
    val bravanoTrackingItemList: List<TrackingItem>
)
