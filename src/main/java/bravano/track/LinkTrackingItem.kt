/*
 * Tracked link value; stores the lowercased link type name and the link's url.
 */
package bravano.track

import io.FrameColumn
import io.Link

class LinkTrackingItem(bravanoColumn: FrameColumn, link: Link) : TrackingItem(bravanoColumn.key, type = "link") {
    val linkType = link.type.name.lowercase()
    val linkUrl = link.url
}
