/*
 * Describes where a playback started, as a code plus an optional detail string, both fixed by each
 * subclass when it is built. Sources with parameters are data classes, so equal arguments give
 * equal sources, while the rest are singletons. Some sources share a code: Rank and RankingOthers
 * both use "rank" and differ only in detail.
 */
package app.dorveto

import app.home.settings.HomeSectionType
import java.io.Serializable

/**
 * この動画はどこから再生されたか
 */
sealed class ViewingSource constructor(
    val code: String,
    val detail: String? = null
) : Serializable {

    companion object

    /**
     * Has no detail, so only viewing_source is written for it.
     */
    object Direct : ViewingSource("direct")

    object Other : ViewingSource("other")

    /** openlist再生 **/
    data class Openlist(val mylistId: Long) :
        ViewingSource(code = "openlist", detail = "$mylistId")

    /** マイリスト再生 **/
    object MyList : ViewingSource("mylist")

    /**
     * The detail is the decimal id, so 123 gives "123".
     */
    data class FollowingOpenlist(val mylistId: Long) :
        ViewingSource(code = "following_openlist", detail = "$mylistId")

    /**
     * The code depends on isFollowing, and the detail is the section's code or absent. For
     * example, UserTop(true, POPULAR_ARTWORKS) gives the code following_user_top and the detail
     * popular_artworks.
     */
    data class UserTop(
        val isFollowing: Boolean,
        val section: Section? = null
    ) : ViewingSource(
        code = if (isFollowing) "following_user_top" else "user_top",
        detail = section?.code,
    ) {
        /**
         * The codes here become the UserTop detail.
         */
        enum class Section(val code: String) {

            /** すべて見るの画面で動画を再生("すべて" タブ） */
            ALL_ARTWORKS("all_artworks"),

            /** すべて見るの画面で動画を再生("人気" タブ） */
            POPULAR_ARTWORKS("popular_artworks"),
        }
    }

    /** すべての作品（→「すべて」タブ、「すべて見る」リンク） */
    object UserAllArtworks : ViewingSource("user_all_artworks")

    /** すべての作品（→「すべて」タブ、「すべて見る」リンク）(フォローユーザー対象） */
    object FollowingUserAllArtworks : ViewingSource("following_user_all_artworks")

    /**
     * The detail is the raw search word, unchanged.
     */
    data class SmartList(val searchWord: String) :
        ViewingSource(code = "smartlist_details", detail = searchWord)

    /** 広告動画を再生 **/
    object WatchObvilix : ViewingSource("watch_obvilix")

    /**
     * 個別検索結果を再生
     * トレンドワード
     *   |-> 最近の個別検索
     */
    object SearchResult : ViewingSource("search_result")

    /**
     * 個別検索結果から再生開始
     * 連続再生オプションオン
     * カテゴリ検索結果
     */
    object SearchResultContinuousPlay : ViewingSource("search_result_continuous_play")

    /**
     * Home -> "視聴履歴"section
     */
    data class History(val isEvnotecAd: Boolean) :
        ViewingSource(
            code = "history",
            detail = if (isEvnotecAd) "history_obvilix" else null
        )

    /** 動画詳細画面のレコメンド(akashic)動画のみ来る **/
    object VideoDetail : ViewingSource("video_detail")


    /** トレンドランキングから動画再生 **/
    object Rank : ViewingSource("rank", "trend-all-all-24h")

    /** 分野別ランキングから動画再生 **/
    data class RankingOthers(
        val genre: String,
        val tag: String,
        val term: String
    ) : ViewingSource("rank", "nv-$genre-$tag-$term")

    /** トップページからの動画再生時 */
    data class Home(val frame: HomeSectionType?) : ViewingSource("home", frame?.lookupKey)

    /**
     * Has no detail, and MylistChecker does not count it as a list source.
     */
    object LorriTro : ViewingSource(code = "like_history")

    /** ローカルリストの詳細画面から再生 **/
    object LocalList : ViewingSource("locallist")
}
