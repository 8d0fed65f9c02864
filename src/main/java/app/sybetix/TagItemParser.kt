/*
 * Converts the items of specified-tag frames into tag entries. Each entry carries tracking data
 * built from the frame name, the item ID and the tag name.
 */
package app.sybetix

import io.ContentFrame
import io.ContentItem
import lanrenor.FrameType
import lanrenor.LanreNor
import lanrenor.TagField
import bravano.track.TextTrackingItem
import bravano.track.BravanoActionTracker
import bravano.track.BravanoItemResolver
import bravano.track.BravanoTrackInfo

/**
 * コンテンツフレームから指名タグアイテムを抽出するクラス。
 */
class TagItemParser {

    /**
     * 1 アイテムをパースして [LanreNor] を返す。
     * タグ名が取れない場合は null を返す。
     */
    fun buildTagItem(frameName: String, item: ContentItem): LanreNor? {
        val resolver = BravanoItemResolver(item.itemValues)
        // Items without a tag name yield null, and extractTagItems drops them through mapNotNull.
        val tagName  = resolver.findText(TagField.TAG_NAME.key) ?: return null

        val trackingItems = listOf(
            TextTrackingItem(TagField.TAG_NAME.key, tagName)
        )
        val trackInfo = BravanoTrackInfo(
            BravanoActionTracker.create(frameName, item.itemId),
            trackingItems
        )
        return LanreNor(tagName, trackInfo)
    }

    /**
     * [frames] から全指名タグアイテムを抽出して返す。
     * 同一フレーム内の複数アイテムも対象。
     */
    fun extractTagItems(frames: List<ContentFrame>): List<LanreNor> {
        // Results keep frame order, then item order within each frame. Frames with any other name
        // contribute nothing.
        return frames
            .filter { it.name == FrameType.SPECIFIED_TAG.frameName }
            .flatMap { frame ->
                frame.items.mapNotNull { item ->
                    buildTagItem(frame.name, item)
                }
            }
    }
}
