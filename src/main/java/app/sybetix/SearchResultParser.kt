/*
 * Turns the newest unseen search-result item found in a list of content frames into an EventInfo,
 * or returns null when nothing qualifies.
 */
package app.sybetix

import eventinfo.EventInfo
import eventinfo.EventInfoType
import io.ContentFrame
import search.result.ItemValueType
import search.result.SearchResultFrame
import bravano.track.BravanoItemResolver

/**
 * 検索結果フレームから SEARCH_RESULT_INFO を抽出するクラス。
 * 既に表示済みの（showedEventInfoId 以下の）アイテムはスキップする。
 */
class SearchResultParser(
    /** 現在表示済みの最大アイテム ID */
    private val showedEventInfoId: Int
) {

    /**
     * 受信済みのコンテンツフレームから未表示の検索結果を取得する。
     * 複数該当する場合は最大アイテム ID のものを返す。
     */
    fun extractSearchResult(frames: List<ContentFrame>): EventInfo? {
        // Only the first frame with the search-result name is examined; later matching frames are
        // ignored.
        val infoFrame = frames.firstOrNull {
            it.name == SearchResultFrame.SEARCH_RESULT_INFO.frameName
        } ?: return null

        // Example: with showedEventInfoId 5 and items 3, 7 and 9, item 9 is chosen. A null item
        // list, or no item above the threshold, gives null.
        val target = infoFrame.items
            ?.filter { it.itemId > showedEventInfoId }
            ?.maxByOrNull { it.itemId } ?: return null

        // All five fields are required. A missing one discards the result instead of falling back
        // to an older item.
        val resolver  = BravanoItemResolver(target.itemValues)
        val title     = resolver.findTextByColumn(ItemValueType.TITLE) ?: return null
        val imageUrl  = resolver.findImage(ItemValueType.IMAGE.column)?.url ?: return null
        val body      = resolver.findTextByColumn(ItemValueType.DESCRIPTION) ?: return null
        val linkText  = resolver.findTextByColumn(ItemValueType.LINK_TEXT) ?: return null
        val linkUrl   = resolver.findLink(ItemValueType.URL.column)?.url ?: return null

        return EventInfo(
            type         = EventInfoType.SEARCH_RESULT,
            id           = target.itemId,
            title        = title,
            imagelUrl    = imageUrl,
            description  = body,
            linkText     = linkText,
            url          = linkUrl
        )
    }
}
