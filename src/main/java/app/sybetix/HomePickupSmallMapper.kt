/*
 * Maps pickup-small frames into multiple-image container items. mapFrames keeps frames named
 * HomeFrame.HOME_PICKUP_SMALL and collects every item that mapItem accepts, in frame and item
 * order. mapItem gates items by passing the target column to DisplayTargetHelper.isDisplayAll, not
 * the Android switch used by the event mappers. It then requires label, description, link and at
 * least one of three images.
 */
package app.sybetix

import app.home.columns.HomeFrame
import app.home.columns.HomePickupSmallColumn
import app.home.content.DisplayTargetHelper
import app.home2.HomeMultipleImageContainerItem
import io.ContentFrame
import io.ContentItem
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver

internal class HomePickupSmallMapper {
    fun mapItem(
        frameName: String,
        item: ContentItem,
    ): HomeMultipleImageContainerItem? {
        val finder = BravanoItemResolver(item.itemValues)
        val targetsValue = finder.findText(HomePickupSmallColumn.HOME_PICKUP_SMALL_TARGET.column)
        // When isDisplayAll rejects the target value, the item returns null before any content
        // column is read.
        if (!DisplayTargetHelper.isDisplayAll(targetsValue)) return null

        val label = finder.findText(HomePickupSmallColumn.HOME_PICKUP_SMALL_LABEL.column)
        val description = finder.findText(HomePickupSmallColumn.HOME_PICKUP_SMALL_DESCRIPTION.column)
        val link = finder.findLink(HomePickupSmallColumn.HOME_PICKUP_SMALL_LINK.column)
        val image = finder.findImage(HomePickupSmallColumn.HOME_PICKUP_SMALL_IMAGE.column)?.url
        val image2 = finder.findImage(HomePickupSmallColumn.HOME_PICKUP_SMALL_IMAGE2.column)?.url
        val image3 = finder.findImage(HomePickupSmallColumn.HOME_PICKUP_SMALL_IMAGE3.column)?.url
        // Missing images are skipped; at least one is required.
        val imageUrls = listOfNotNull(image, image2, image3)
        // For example, with IMAGE and IMAGE3 set and IMAGE2 absent, imageUrls is the IMAGE then
        // IMAGE3 URLs. The tracking list later gets the same two image entries in that order.
        if (label == null || description == null || link == null || imageUrls.isEmpty()) return null

        // The tracker is keyed by the frame name passed in and the item's id. Label, description
        // and link always get tracking entries, and each image column gets one only when its URL
        // was found.
        return HomeMultipleImageContainerItem(
            label = label,
            description = description,
            link = link,
            imageUrls = imageUrls,
            bravanoActionTracker = BravanoActionTracker.create(frameName, item.itemId),
            bravanoTrackingItemList =
                listOfNotNull(
                    TextTrackingItem(HomePickupSmallColumn.HOME_PICKUP_SMALL_LABEL.column, label),
                    TextTrackingItem(HomePickupSmallColumn.HOME_PICKUP_SMALL_DESCRIPTION.column, description),
                    LinkTrackingItem(HomePickupSmallColumn.HOME_PICKUP_SMALL_LINK.column, link),
                    image?.let { ImageTrackingItem(HomePickupSmallColumn.HOME_PICKUP_SMALL_IMAGE.column, it) },
                    image2?.let { ImageTrackingItem(HomePickupSmallColumn.HOME_PICKUP_SMALL_IMAGE2.column, it) },
                    image3?.let { ImageTrackingItem(HomePickupSmallColumn.HOME_PICKUP_SMALL_IMAGE3.column, it) },
                ),
        )
    }

    /**
     * Items rejected by mapItem are skipped. No matching frame gives an empty list.
     */
    fun mapFrames(frames: List<ContentFrame>): List<HomeMultipleImageContainerItem> =
        frames
            .filter { it.name == HomeFrame.HOME_PICKUP_SMALL.frameName }
            .flatMap { frame -> frame.items.mapNotNull { mapItem(frame.name, it) } }
}
