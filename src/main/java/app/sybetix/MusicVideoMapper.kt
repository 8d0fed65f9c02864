/*
 * Builds the single music-video item for the home screen. mapFirstFrame takes only the first frame
 * named HomeFrame.MUSIC_VIDEO and only its first item. It returns null if either is absent or
 * mapItem rejects that item. mapItem checks the Android switch, then requires title, content id
 * and image, returning at the first one missing.
 */
package app.sybetix

import app.home.columns.HomeFrame
import app.home.columns.MusicVideoColumn
import app.home.content.DisplayTargetHelper
import app.home.musicvideo.HomeMusicVideoContentItem
import io.ContentFrame
import io.ContentItem
import bravano.track.ImageTrackingItem
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver

internal class MusicVideoMapper {
    fun mapItem(item: ContentItem): HomeMusicVideoContentItem? {
        val finder = BravanoItemResolver(item.itemValues)
        val target = finder.findText(MusicVideoColumn.MUSIC_VIDEO_OS_APPLY_SWITCH.column)
        if (!DisplayTargetHelper.isAndroidTarget(target)) return null

        // The title column is passed on as the item's description field below.
        val title = finder.findText(MusicVideoColumn.MUSIC_VIDEO_TITLE.column) ?: return null
        val contentId = finder.findText(MusicVideoColumn.MUSIC_VIDEO_CONTENT_ID.column) ?: return null
        val imageUrl = finder.findImage(MusicVideoColumn.MUSIC_VIDEO_IMAGE.column)?.url ?: return null
        // mapItem gets no frame name, so the tracker uses the fixed MUSIC_VIDEO frame name with
        // the item's id. The tracking list always has three entries.
        return HomeMusicVideoContentItem(
            description = title,
            contentId = contentId,
            imageUrl = imageUrl,
            bravanoActionTracker =
                BravanoActionTracker.create(
                    HomeFrame.MUSIC_VIDEO.frameName,
                    item.itemId,
                ),
            bravanoTrackingItemList =
                listOf(
                    TextTrackingItem(MusicVideoColumn.MUSIC_VIDEO_TITLE.column, title),
                    TextTrackingItem(MusicVideoColumn.MUSIC_VIDEO_CONTENT_ID.column, contentId),
                    ImageTrackingItem(MusicVideoColumn.MUSIC_VIDEO_IMAGE.column, imageUrl),
                ),
        )
    }

    /**
     * There is no fallback: if the first item is rejected, later items are not tried and the
     * result is null.
     */
    fun mapFirstFrame(frames: List<ContentFrame>): HomeMusicVideoContentItem? =
        frames
            .firstOrNull { it.name == HomeFrame.MUSIC_VIDEO.frameName }
            ?.items
            ?.firstOrNull()
            ?.let(::mapItem)
}
