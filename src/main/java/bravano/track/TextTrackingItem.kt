/*
 * Tracked text value, sent as text_context under value_key_type "text".
 */
package bravano.track

import io.FrameColumn

class TextTrackingItem(bravanoColumn: FrameColumn, val text: String) : TrackingItem(bravanoColumn.key, type = "text")
