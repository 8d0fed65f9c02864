/*
 * Describes what to play and how to start: a SetListSource variant picks the list (one media id,
 * an id list, a mylist, a playlist, a ranking, search results or a user's uploads), Option holds
 * start flags, and the viewing source and play-history parameters ride along. Every type here is
 * Serializable, so the whole description can be serialized as one value. getSourceId reduces any
 * list source to a single starting media id.
 */
package app.highlight2

import app.dorveto.ViewingSource
import java.io.Serializable
import jp.solveren.melrotia.service.player.MediaListTitleGenerator
import playlist.PlaylistItemSortOrder
import velvevia.ItemsOrder
import search.SearchConfig

data class PlaySource(
        val setListSource: SetListSource,
        val option: Option,
        val viewingSource: ViewingSource,
        val playHistoryParams: app.playhistory.PlaySource
) : Serializable {
    /**
     * Each flag defaults to false, so a bare Option() starts playback with none of these modes.
     */
    data class Option(
            val isShuffleOnStartEnabled: Boolean = false,
            val isShuffleOffStartEnabled: Boolean = false,
            val isSabiMedleyStartEnabled: Boolean = false
    ) : Serializable

    sealed class SetListSource : Serializable {
        data class Single(
                val mediaId: String,
                val mediaTitle: String? = null
        ) : SetListSource()

        /**
         * Normalizes its input in init: nulls are dropped, only the first 100 ids are kept, and
         * startIndex is resolved against the cleaned list.
         */
        class MediaIdList(
                val playlistTitle: String?,
                mediaIds: List<String?>,
                startIndex: Int?
        ) : SetListSource() {

            val mediaIds: List<String>
            val startMediaId: String?

            init {
                // mediaIdsは最大100件,先頭からとる
                this.mediaIds = mediaIds
                        .filterNotNull()
                        .take(100)
                // The index applies after filtering; e.g. ids [a, null, b] with startIndex 1 give
                // [a, b] and a start of b, while a null or out-of-range index gives null.
                startMediaId = startIndex?.let {
                    this.mediaIds.getOrNull(it)
                }
            }

            companion object
        }

        data class Mylist(
                val mylistId: Long,
                val mylistTitle: String,
                val sort: ItemsOrder?,
                val startMediaId: String?
        ) : SetListSource()

        data class Playlist(
                val playlistId: PlaylistId,
                val playlistTitle: String,
                val sort: PlaylistItemSortOrder,
                val startMediaId: String?
        ) : SetListSource()

        @Suppress("MemberVisibilityCanBePrivate")
        data class Ranking(
                val startMediaId: String?,
                val rankingTitle: String,
                val mediaIds: List<String>
        ) : SetListSource()

        data class Search(
                val searchWord: String,
                val config: SearchConfig,
                val searchResultMediaListTitleGenerator: MediaListTitleGenerator,
                val startMediaId: String?,
                val currentMediaIds: List<String>,
                val offset: Int? = null
        ) : SetListSource()

        data class UserUploaded(
                val userId: Long,
                val userName: String,
                val sort: app.usermedia.ItemsOrder,
                val startMediaId: String?
        ) : SetListSource()

        @Suppress("unused")
        fun getSourceId(): String? {
            /**
             * Single yields its own mediaId; every other variant yields its possibly null
             * startMediaId. Because this when is an expression over a sealed class, adding a
             * variant fails compilation until it gets a branch.
             */
            return when (this) {
                is Single -> {
                    mediaId
                }
                is Playlist -> {
                    startMediaId
                }
                is Mylist -> {
                    startMediaId
                }
                is Ranking -> {
                    startMediaId
                }
                is MediaIdList -> {
                    startMediaId
                }
                is Search -> {
                    startMediaId
                }
                is UserUploaded -> {
                    startMediaId
                }
            }
        }
    }
}
