/*
 * Turns content frames named as the event-content home frame into multiple-image container items.
 * mapFrames keeps only frames whose name matches HomeFrame.EVENT_CONTENT, runs mapItem on each of
 * their items and drops the nulls, so frame order and item order are kept. mapItem reads every
 * column through one BravanoItemResolver built from the item's values. It rejects items not meant
 * for Android or missing a required field, and pairs each displayed value with a tracking entry
 * keyed by the same column.
 */
package app.sybetix

import app.home.columns.EventContentColumn
import app.home.columns.HomeFrame
import app.home.content.DisplayTargetHelper
import app.home2.HomeMultipleImageContainerItem
import io.ContentFrame
import io.ContentItem
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver

internal class EventContentMapper {
    fun mapItem(
        frameName: String,
        item: ContentItem,
    ): HomeMultipleImageContainerItem? {
        val finder = BravanoItemResolver(item.itemValues)
        val target = finder.findText(EventContentColumn.EVENT_CONTENT_OS_APPLY_SWITCH.column)
        // The platform switch is checked before any content column is read, so an item switched
        // off for Android returns null straight away.
        if (!DisplayTargetHelper.isAndroidTarget(target)) return null

        val label = finder.findText(EventContentColumn.EVENT_CONTENT_LABEL.column)
        val description = finder.findText(EventContentColumn.EVENT_CONTENT_DESCRIPTION.column)
        val link = finder.findLink(EventContentColumn.EVENT_CONTENT_LINK.column)
        val image = finder.findImage(EventContentColumn.EVENT_CONTENT_IMAGE.column)?.url
        val image2 = finder.findImage(EventContentColumn.EVENT_CONTENT_IMAGE2.column)?.url
        val image3 = finder.findImage(EventContentColumn.EVENT_CONTENT_IMAGE3.column)?.url
        // Missing images are skipped; at least one is required.
        val imageUrls = listOfNotNull(image, image2, image3)
        // Label, description and link are all required. For example, an item with those three and
        // only IMAGE2 set gets an imageUrls list of one URL, while an item with none of the three
        // images is dropped.
        if (label == null || description == null || link == null || imageUrls.isEmpty()) return null

        // The tracker is keyed by the frame name passed in and the item's id. The tracking list
        // adds an image entry only for images that were present, in the same order as imageUrls.
        return HomeMultipleImageContainerItem(
            label = label,
            description = description,
            link = link,
            imageUrls = imageUrls,
            bravanoActionTracker = BravanoActionTracker.create(frameName, item.itemId),
            bravanoTrackingItemList =
                listOfNotNull(
                    TextTrackingItem(EventContentColumn.EVENT_CONTENT_LABEL.column, label),
                    TextTrackingItem(EventContentColumn.EVENT_CONTENT_DESCRIPTION.column, description),
                    LinkTrackingItem(EventContentColumn.EVENT_CONTENT_LINK.column, link),
                    image?.let { ImageTrackingItem(EventContentColumn.EVENT_CONTENT_IMAGE.column, it) },
                    image2?.let { ImageTrackingItem(EventContentColumn.EVENT_CONTENT_IMAGE2.column, it) },
                    image3?.let { ImageTrackingItem(EventContentColumn.EVENT_CONTENT_IMAGE3.column, it) },
                ),
        )
    }

    /**
     * Items that map to null are skipped. An empty frame list, or one with no matching frame,
     * gives an empty list.
     */
    fun mapFrames(frames: List<ContentFrame>): List<HomeMultipleImageContainerItem> =
        frames
            .filter { it.name == HomeFrame.EVENT_CONTENT.frameName }
            .flatMap { frame -> frame.items.mapNotNull { mapItem(frame.name, it) } }
}
