/*
 * Turns a content frame's items into SmartlistSource entries for one requested SmartListType. Each
 * field is read from the item's values by its CachedPlaylistService column.
 */
package app.smartlist2

import app.smartlist.SmartlistSource
import search.SearchConfig
import app.smartlist2.CachedPlaylistService.ARTWORK
import app.smartlist2.CachedPlaylistService.SEARCH_ORDER
import app.smartlist2.CachedPlaylistService.SEARCH_SORT
import app.smartlist2.CachedPlaylistService.SEARCH_TARGET
import app.smartlist2.CachedPlaylistService.SEARCH_WORD
import app.smartlist2.CachedPlaylistService.TITLE
import app.smartlist2.CachedPlaylistService.TYPE
import io.ContentFrame
import bravano.track.BravanoItemResolver

object SmartListParser {
    /**
     * A null frame or a null item list yields an empty list instead of null.
     */
    fun parse(frame: ContentFrame?, type: SmartListType): List<SmartlistSource> {
        return frame?.items?.mapNotNull { item ->
            val resolver = BravanoItemResolver(item.itemValues)

            // Items whose type text is missing or unknown resolve to UNSUPPORTED. They are
            // therefore dropped unless UNSUPPORTED is the type requested.
            if (SmartListType.fromValue(resolver.findText(TYPE.toColumn())) != type) return@mapNotNull null

            // Missing artwork gives a null image URL, and a missing search word or title becomes
            // an empty string. The search target, sort and order are passed to SearchConfig.create
            // as found, possibly null.
            SmartlistSource(
                item.itemId,
                resolver.findImage(ARTWORK.toColumn())?.url,
                SearchConfig.create(
                    target = resolver.findText(SEARCH_TARGET.toColumn()),
                    sort = resolver.findText(SEARCH_SORT.toColumn()),
                    order = resolver.findText(SEARCH_ORDER.toColumn()),
                ),
                resolver.findText(SEARCH_WORD.toColumn()).orEmpty(),
                resolver.findText(TITLE.toColumn()).orEmpty()
            )
        } ?: emptyList()
    }
}
