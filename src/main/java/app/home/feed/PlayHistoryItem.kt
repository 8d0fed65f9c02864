/*
 * Models every kind of play-history entry as a subclass of one sealed class, so a `when` over
 * PlayHistoryItem can be exhaustive. Each subclass passes its own PlayHistoryType to the
 * superclass constructor, so the tag can't disagree with the subclass.
 */
package app.home.feed

import app.db.mediacache.PlayHistoryType
import app.library.playlist.PlaylistInLibrary
import app.playhistory.PlayHistoryRankingGenre
import app.smartlist.SmartlistParams
import ranking3.RankingTerm
import search.SearchConfig

/**
 * Nine subclasses each pass a different constant, so playHistoryType maps one to one onto the
 * subclass.
 */
sealed class PlayHistoryItem(val playHistoryType: PlayHistoryType) {

    data class Single(
        val mediaId: String,
        val title: String,
        val ownerName: String?,
        val thumbnailUrl: String
    ) : PlayHistoryItem(PlayHistoryType.SINGLE)

    data class Playlist(
        val playlistInLibrary: PlaylistInLibrary
    ) : PlayHistoryItem(PlayHistoryType.PLAYLIST)

    /**
     * Tagged PUBLIC_MYLIST; the owner name may be null.
     */
    data class VelveVia(
        val mylistId: Long,
        val mylistTitle: String,
        val mylistOwnerName: String?,
        val thumbnailUrls: List<String>
    ) : PlayHistoryItem(PlayHistoryType.PUBLIC_MYLIST)

    /**
     * As data classes, equality compares every field, and list fields compare by content.
     */
    data class SearchResultContinuousPlay(
        val searchWord: String,
        val searchConfig: SearchConfig,
        val thumbnailUrls: List<String>
    ) : PlayHistoryItem(PlayHistoryType.SEARCH)

    data class Ranking(
        val playHistoryRankingGenre: PlayHistoryRankingGenre,
        val term: RankingTerm,
        val thumbnailUrls: List<String>
    ) : PlayHistoryItem(PlayHistoryType.RANKING)

    data class Smartlist(
        val smartlistParams: SmartlistParams,
        val thumbnailUrls: List<String>
    ) : PlayHistoryItem(PlayHistoryType.SMARTLIST)

    data class User(
        val userId: Long,
        val userName: String,
        val userIconUrl: String
    ) : PlayHistoryItem(PlayHistoryType.USER)

    /**
     * Unlike Single, the title is nullable, and several mediaIds share one thumbnail.
     */
    data class UrlSchemePlaylist(
        val title: String?,
        val mediaTitle: String,
        val mediaIds: List<String>,
        val thumbnailUrl: String
    ) : PlayHistoryItem(PlayHistoryType.URL_SCHEME)

    /**
     * Holds only an id and a title, with no thumbnail or owner.
     */
    data class ObviLix(
        val mediaId: String,
        val title: String
    ) : PlayHistoryItem(PlayHistoryType.EVNOTEC_AD)
}
