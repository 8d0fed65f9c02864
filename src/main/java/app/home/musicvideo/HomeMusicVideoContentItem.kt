/*
 * Carries one music video entry's description, image URL and tracking data, shown by a view holder
 * and passed back on clicks.
 */
package app.home.musicvideo

import bravano.track.TrackingItem
import bravano.track.BravanoActionTracker

data class HomeMusicVideoContentItem(
    val description: String,
    val contentId: String,
    val imageUrl: String,
    val bravanoActionTracker: BravanoActionTracker,
    val bravanoTrackingItemList: List<TrackingItem>,
)
