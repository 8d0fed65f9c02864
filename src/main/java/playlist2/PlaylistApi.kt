/*
 * Declares the three ways to fetch a playlist: from a user's uploads, from a search, or from a
 * mylist. Each call takes a session and returns a Playlist. Sort and paging arguments default to
 * null, but callers of the search variant must pass limit and offset, even if null.
 */
package playlist2

import app.api.SortOrder
import app.api.VideoSortKey
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import mylist2.DefaultSortKey as MylistSortKey
import mylist2.SortOrder as MylistSortOrder
import search2.SearchCriteria

interface PlaylistApi {
    fun getPlaylistFromUserUploaded(
        session: NicoSession,
        userId: Long,
        sortKey: VideoSortKey? = null,
        sortOrder: SortOrder? = null,
        page: Int? = null,
        pageSize: Int? = null,
        limit: Int? = null,
        offset: Int? = null
    ): Playlist
    
    fun getPlaylistFromSearch(
        session: NicoSession,
        searchCriteria: SearchCriteria,
        limit: Int?,
        offset: Int?
    ): Playlist
    
    fun getPlaylistFromMylist(
        session: NicoSession,
        mylistId: Long,
        sortKey: MylistSortKey? = null,
        sortOrder: MylistSortOrder? = null,
        page: Int? = null,
        pageSize: Int? = null
    ): Playlist
}
