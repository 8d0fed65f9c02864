/*
 * Defines how a player obtains its list of MediaMetadataCompat and its title, and picks the
 * implementation from a SetListSource. Implementations are Serializable, so their constructor
 * state is what gets serialized with them. load runs on Dispatchers.IO unless another dispatcher
 * is passed, while loadEmpty returns a list without loading anything.
 */
package jp.solveren.melrotia.service.player

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import app.highlight2.PlaySource.SetListSource
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.io.Serializable

/**
 * メディアリストの読み込みを行うインターフェース。
 */
internal interface MediaListLoader : Serializable {
    /**
     * 空のメディアリストをロードする。
     * @return [MediaMetadataCompat]のリスト。
     */
    suspend fun loadEmpty(): List<MediaMetadataCompat>

    /**
     * メディアリストをロードする。
     * @param session メディアリストのロードに指定しているユーザーのセッション。
     * @return [MediaMetadataCompat]のリスト。
     */
    suspend fun load(session: NicoSession, dispatcher: CoroutineDispatcher = Dispatchers.IO): List<MediaMetadataCompat>

    /**
     * メディアリストのタイトルを返す。
     * @return リストのタイトル。
     */
    fun getTitle(context: Context): String?

    /**
     * 再生対象のメディアリスト情報をもとにロードクラスを作成するファクトリ。
     */
    companion object {
        /**
         * 再生対象のメディアリスト情報をもとにロードクラスを作成する。
         * @param setListSource 再生対象のリスト情報。
         * @return メディアリストのロードクラス。
         */
        fun create(setListSource: SetListSource): MediaListLoader {
            // The when has no else branch, so it must cover every SetListSource subtype, and a new
            // subtype fails to compile until a loader is chosen here. The playlist loader receives
            // the library repository from the application instance at the moment of creation.
            return when (setListSource) {
                is SetListSource.Single -> RecommendRecipeMediaListLoader(setListSource.mediaId, setListSource.mediaTitle)
                is SetListSource.Playlist -> PlaylistMediaListLoader(
                    setListSource.playlistId,
                    setListSource.sort,
                    MelrotiaApplication.instance.playlistInLibraryRepository,
                    setListSource.playlistTitle)
                is SetListSource.Mylist -> MylistMediaListLoader(setListSource.mylistId, setListSource.sort, setListSource.mylistTitle)
                is SetListSource.Ranking -> {
                    // Ranking and MediaIdList share this loader and differ only in which title
                    // field they pass. A null title later falls back to the loader's default
                    // string.
                    CustomSetlistMediaListLoader(setListSource.mediaIds, setListSource.rankingTitle)
                }
                is SetListSource.Search -> SearchResultMediaListLoader(
                    setListSource.searchWord,
                    setListSource.config,
                    setListSource.searchResultMediaListTitleGenerator,
                    setListSource.currentMediaIds,
                    setListSource.offset
                )
                is SetListSource.UserUploaded -> UserMediaListLoader(setListSource.userId, setListSource.sort, setListSource.userName)
                is SetListSource.MediaIdList -> CustomSetlistMediaListLoader(setListSource.mediaIds, setListSource.playlistTitle)
            }
        }
    }
}
