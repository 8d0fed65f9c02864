/*
 * Tracked image value, sent with value_key_type "image" and its URL.
 */
package bravano.track

import io.FrameColumn

class ImageTrackingItem(bravanoColumn: FrameColumn, val url: String) : TrackingItem(bravanoColumn.key, type = "image")
