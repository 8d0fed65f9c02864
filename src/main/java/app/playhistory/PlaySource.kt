/*
 * Describes where a playback came from as a sealed set of Serializable cases: a single media item,
 * a playlist, a mylist, search, ranking, smartlist, URL-scheme, ObviLix and user sources. Each
 * case keeps only plain fields. A few cases have factory functions that convert richer objects
 * into those fields.
 */
package app.playhistory

import app.smartlist.SmartlistParams
import java.io.Serializable
import velvevia.MylistEntry
import ranking3.RankingGenre
import ranking3.RankingTerm
import search.SearchConfig

/**
 * 再生した際の元ネタ
 */
sealed class PlaySource : Serializable {
    companion object

    data class Single(
            val mediaId : String,
    ) : PlaySource()

    data class Playlist(
            val ownerPlaylistId : String,
    ) : PlaySource()

    data class VelveVia(
            val mylistId : String,
            val mylistTitle : String,
            val mylistOwnerName : String?,
    ) : PlaySource() {
        companion object {
            fun fromSummary(
                mylistSummary:MylistEntry,
            ):VelveVia{
                // The mylist id is stored as its string form and a null title becomes an empty
                // string. A null owner name stays null.
                return VelveVia(
                        mylistSummary.id.toString(),
                        mylistSummary.title ?: "",
                        mylistSummary.ownerName
                )
            }
        }
    }

    data class SearchResultContinuousPlay(
            val searchWord:String,
            val searchConfig:SearchConfig,
    ) : PlaySource(){
        companion object {
            fun create(searchWord:String,searchConfig: SearchConfig):SearchResultContinuousPlay{
                return SearchResultContinuousPlay(searchWord, searchConfig)
            }
        }
    }
    data class Ranking(
            val rankingTermName : String,
            val playHistoryRankingGenre : PlayHistoryRankingGenre,
    ) : PlaySource() {
        companion object {
            /**
             * Only rankingTerm.name is stored. A null genre together with a null tag produces a
             * Ranking whose genre reads as the trend ranking.
             */
            fun create(rankingTerm : RankingTerm, rankingGenre : RankingGenre?, rankingTag:String?):Ranking{
                return Ranking(rankingTerm.name,PlayHistoryRankingGenre(rankingGenre,rankingTag))
            }
        }
    }

    data class Smartlist(
            val smartlistParams : SmartlistParams,
    ) : PlaySource() {
        companion object {
            fun create(smartlistParams : SmartlistParams):Smartlist{
                return Smartlist(smartlistParams)
            }
        }
    }

    data class UrlSchemePlaylist(
            val title : String?,
    ):PlaySource()

    data class ObviLix(
            val mediaId : String
    ): PlaySource()

    data class User(
            val userId : Long,
            val userName : String,
            val userIconUrl : String
    ): PlaySource() {
        companion object {
            fun create(userId : Long, userName: String,userIconUrl:String): User {
                return User(userId, userName,userIconUrl)
            }
        }
    }
}
