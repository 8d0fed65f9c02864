/*
 * Bundles an action tracker with its items for BravanoTrackService.send.
 */
package bravano.track

import java.io.Serializable

data class BravanoTrackInfo (val bravanoActionTracker: BravanoActionTracker, val bravanoTrackingItemList: List<TrackingItem>) : Serializable
