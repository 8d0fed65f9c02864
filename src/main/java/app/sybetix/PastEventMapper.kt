/*
 * Turns past-event frames into multiple-image container items. mapFrames keeps only frames named
 * HomeFrame.PAST_EVENT and flattens the items that mapItem accepts, in their original order.
 * mapItem reads all columns through one resolver and returns null for items failing the Android
 * switch check or missing a required field. Each kept item carries tracking entries keyed by the
 * same columns as its values.
 */
package app.sybetix

import app.home.columns.HomeFrame
import app.home.columns.PastEventsColumn
import app.home.content.DisplayTargetHelper
import app.home2.HomeMultipleImageContainerItem
import io.ContentFrame
import io.ContentItem
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver

internal class PastEventMapper {
    fun mapItem(
        frameName: String,
        item: ContentItem,
    ): HomeMultipleImageContainerItem? {
        val finder = BravanoItemResolver(item.itemValues)
        val target = finder.findText(PastEventsColumn.PAST_EVENTS_OS_APPLY_SWITCH.column)
        // The switch is checked before the content columns, so items switched off for Android cost
        // no further lookups.
        if (!DisplayTargetHelper.isAndroidTarget(target)) return null

        val label = finder.findText(PastEventsColumn.PAST_EVENTS_LABEL.column)
        val description = finder.findText(PastEventsColumn.PAST_EVENTS_DESCRIPTION.column)
        val link = finder.findLink(PastEventsColumn.PAST_EVENTS_LINK.column)
        val image = finder.findImage(PastEventsColumn.PAST_EVENTS_IMAGE.column)?.url
        val image2 = finder.findImage(PastEventsColumn.PAST_EVENTS_IMAGE2.column)?.url
        val image3 = finder.findImage(PastEventsColumn.PAST_EVENTS_IMAGE3.column)?.url
        // Missing images are skipped; at least one is required.
        val imageUrls = listOfNotNull(image, image2, image3)
        // Label, description and link are all required, and at least one image must be present.
        // For example, only IMAGE3 set gives a one-URL imageUrls list.
        if (label == null || description == null || link == null || imageUrls.isEmpty()) return null

        // The tracker uses the frame name passed in and the item's id. Image tracking entries
        // appear only for images that were found, matching imageUrls in order.
        return HomeMultipleImageContainerItem(
            label = label,
            description = description,
            link = link,
            imageUrls = imageUrls,
            bravanoActionTracker = BravanoActionTracker.create(frameName, item.itemId),
            bravanoTrackingItemList =
                listOfNotNull(
                    TextTrackingItem(PastEventsColumn.PAST_EVENTS_LABEL.column, label),
                    TextTrackingItem(PastEventsColumn.PAST_EVENTS_DESCRIPTION.column, description),
                    LinkTrackingItem(PastEventsColumn.PAST_EVENTS_LINK.column, link),
                    image?.let { ImageTrackingItem(PastEventsColumn.PAST_EVENTS_IMAGE.column, it) },
                    image2?.let { ImageTrackingItem(PastEventsColumn.PAST_EVENTS_IMAGE2.column, it) },
                    image3?.let { ImageTrackingItem(PastEventsColumn.PAST_EVENTS_IMAGE3.column, it) },
                ),
        )
    }

    /**
     * Rejected items are dropped. No matching frame gives an empty list.
     */
    fun mapFrames(frames: List<ContentFrame>): List<HomeMultipleImageContainerItem> =
        frames
            .filter { it.name == HomeFrame.PAST_EVENT.frameName }
            .flatMap { frame -> frame.items.mapNotNull { mapItem(frame.name, it) } }
}
