/*
 * Turns event-news frames into single-image news container items. mapFrames filters frames by the
 * HomeFrame.EVENT_NEWS name and flattens the items that mapItem accepts, keeping their order.
 * mapItem builds one resolver per item and drops items that fail the Android switch check. It also
 * requires all four of label, description, link and image.
 */
package app.sybetix

import app.home.columns.EventNewsColumn
import app.home.columns.HomeFrame
import app.home.content.DisplayTargetHelper
import home.container.HomeEventNewsContainerItem
import io.ContentFrame
import io.ContentItem
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver

internal class EventNewsMapper {
    fun mapItem(
        frameName: String,
        item: ContentItem,
    ): HomeEventNewsContainerItem? {
        val finder = BravanoItemResolver(item.itemValues)
        val target = finder.findText(EventNewsColumn.EVENT_NEWS_OS_APPLY_SWITCH.column)
        // The switch is checked first, so items switched off for Android return null without
        // reading the other columns.
        if (!DisplayTargetHelper.isAndroidTarget(target)) return null

        val label = finder.findText(EventNewsColumn.EVENT_NEWS_LABEL.column)
        val description = finder.findText(EventNewsColumn.EVENT_NEWS_DESCRIPTION.column)
        val link = finder.findLink(EventNewsColumn.EVENT_NEWS_LINK.column)
        val imageUrl = finder.findImage(EventNewsColumn.EVENT_NEWS_IMAGE.column)?.url
        // Exactly one image is required here, unlike the multi-image mappers, and any missing
        // field drops the item.
        if (label == null || description == null || link == null || imageUrl == null) return null

        // The tracker is keyed by the incoming frame name and the item's id. The tracking list
        // always holds four entries, one per displayed column.
        return HomeEventNewsContainerItem(
            label = label,
            description = description,
            link = link,
            imageUrl = imageUrl,
            bravanoActionTracker = BravanoActionTracker.create(frameName, item.itemId),
            bravanoTrackingItemList =
                listOf(
                    TextTrackingItem(EventNewsColumn.EVENT_NEWS_LABEL.column, label),
                    TextTrackingItem(EventNewsColumn.EVENT_NEWS_DESCRIPTION.column, description),
                    LinkTrackingItem(EventNewsColumn.EVENT_NEWS_LINK.column, link),
                    ImageTrackingItem(EventNewsColumn.EVENT_NEWS_IMAGE.column, imageUrl),
                ),
        )
    }

    /**
     * Returns an empty list when no frame matches or when mapItem rejects every item.
     */
    fun mapFrames(frames: List<ContentFrame>): List<HomeEventNewsContainerItem> =
        frames
            .filter { it.name == HomeFrame.EVENT_NEWS.frameName }
            .flatMap { frame -> frame.items.mapNotNull { mapItem(frame.name, it) } }
}
