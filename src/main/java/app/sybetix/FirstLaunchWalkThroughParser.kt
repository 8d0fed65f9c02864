/*
 * Turns the newest item of the first-launch walkthrough frame into FirstLaunchWalkThroughInfo.
 * findWalkThroughInfo picks the item with the largest itemId, and parseWalkThroughItem reads five
 * columns and resolves the link into a transition request through DeepLinkParser. It builds
 * tracking data from the same values it returns. Any missing piece makes the result null.
 */
package app.sybetix

import android.net.Uri
import app.firstlaunch.FirstLaunchWalkThroughInfo
import app.walkthrough.FrameDefinition
import app.walkthrough.WalkThroughColumn
import deeplink.DeepLinkParser
import io.ContentFrame
import io.ContentItem
import io.Link
import bravano.track.ImageTrackingItem
import bravano.track.LinkTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver
import bravano.track.BravanoTrackInfo

class FirstLaunchWalkThroughParser {
    fun parseWalkThroughItem(frameName: String, item: ContentItem): FirstLaunchWalkThroughInfo? {
        val finder = BravanoItemResolver(item.itemValues)

        val title = finder.findText(WalkThroughColumn.TITLE.column)
        val description = finder.findText(WalkThroughColumn.DESCRIPTION.column)
        val imageUrl = finder.findImage(WalkThroughColumn.IMAGE.column)?.url
        val linkButtonTitle = finder.findText(WalkThroughColumn.LINK_BUTTON_TITLE.column)
        val link = finder.findLink(WalkThroughColumn.LINK.column)
        val nextTarget = link?.let {
            val uri = Uri.parse(link.url)
            // Only LINK and MYLIST links are parsed; other types leave nextTarget null and so
            // reject the whole item. Any exception thrown while parsing is caught by runCatching
            // and also gives null.
            when (link.type) {
                Link.Type.LINK,
                Link.Type.MYLIST -> {
                    runCatching {
                        DeepLinkParser().parse(uri)
                    }.getOrNull()
                }

                else -> null
            }
        }

        // All six values must be present; for example, a title, image and resolvable link with no
        // description still returns null rather than a partial page.
        return if (
            title != null && imageUrl != null && description != null &&
            linkButtonTitle != null && link != null && nextTarget != null
        ) {
            // The tracker and tracking items reuse the frame name, item id and the non-null values
            // checked above, keyed by their column names.
            FirstLaunchWalkThroughInfo(
                id = item.itemId,
                lastPageTitle = title,
                lastPageImageUrl = imageUrl,
                lastPageDescriptionWithHtmlTag = description,
                lastPageNextButtonText = linkButtonTitle,
                lastPageTransitionRequest = nextTarget,
                bravanoTrackInfo = BravanoTrackInfo(
                    BravanoActionTracker.create(frameName, item.itemId),
                    listOf(
                        TextTrackingItem(WalkThroughColumn.TITLE.column, title),
                        ImageTrackingItem(WalkThroughColumn.IMAGE.column, imageUrl),
                        TextTrackingItem(WalkThroughColumn.DESCRIPTION.column, description),
                        TextTrackingItem(WalkThroughColumn.LINK_BUTTON_TITLE.column, linkButtonTitle),
                        LinkTrackingItem(WalkThroughColumn.LINK.column, link)
                    )
                )
            )
        } else {
            null
        }
    }

    fun findWalkThroughInfo(frames: List<ContentFrame>): FirstLaunchWalkThroughInfo? {
        val frame = frames.firstOrNull { it.name == FrameDefinition.FIRST_LAUNCH_WALK_THROUGH_INFORMATION.frameName }
            ?: return null
        // maxByOrNull keeps the highest itemId, so items 3, 7 and 5 give item 7; a null or empty
        // list returns null.
        val item = frame.items?.maxByOrNull { it.itemId }
            ?: return null
        return FirstLaunchWalkThroughParser().parseWalkThroughItem(frame.name, item)
    }
}
