/*
 * Holds a search target and a sort order, and it can be saved both as kotlinx JSON and through
 * Java serialization. create turns deep link or frame strings into a config. Each field falls back
 * on its own to keyword search and popular order. serialize and deserialize carry a config to JSON
 * text and back.
 */
package search

import java.io.Serializable as JavaSerializable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import search2.SortOrder
import search2.VideoSortKey

/**
 * 検索設定: 何を対象に検索するか (キーワードかタグか) と、結果の並び順。
 */
@Serializable
data class SearchConfig(
    val targetType: SearchType,
    val sortType: SortType,
) : JavaSerializable {

    /**
     * 検索対象。code はディープリンクやフレームでの値。
     */
    enum class SearchType(val code: String) {
        /**
         * create matches these code strings exactly, so a different case such as "Tag" falls back
         * to KEYWORD.
         */
        KEYWORD("keyword"),
        TAG("tag"),
    }

    /**
     * 並び順。API に渡すソートキーと順序を持つ。
     */
    enum class SortType(val sortKey: VideoSortKey, val sortOrder: SortOrder) {
        /**
         * Entries with SortOrder.NONE match in create whatever order string comes with them, null
         * included.
         */
        POPULAR(VideoSortKey.HOT, SortOrder.NONE),
        PERSONALIZED(VideoSortKey.PERSONALIZED, SortOrder.NONE),
        REGISTERED_AT_ASC(VideoSortKey.REGISTERED_AT, SortOrder.ASC),
        REGISTERED_AT_DESC(VideoSortKey.REGISTERED_AT, SortOrder.DESC),
        VIEW_COUNT_ASC(VideoSortKey.VIEW_COUNT, SortOrder.ASC),
        VIEW_COUNT_DESC(VideoSortKey.VIEW_COUNT, SortOrder.DESC),
        MYLIST_COUNT_ASC(VideoSortKey.MYLIST_COUNT, SortOrder.ASC),
        MYLIST_COUNT_DESC(VideoSortKey.MYLIST_COUNT, SortOrder.DESC),
        LAST_COMMENT_POSTED_AT_ASC(VideoSortKey.LAST_COMMENT_TIME, SortOrder.ASC),
        LAST_COMMENT_POSTED_AT_DESC(VideoSortKey.LAST_COMMENT_TIME, SortOrder.DESC),
        COMMENT_COUNT_ASC(VideoSortKey.COMMENT_COUNT, SortOrder.ASC),
        COMMENT_COUNT_DESC(VideoSortKey.COMMENT_COUNT, SortOrder.DESC),
        DURATION_ASC(VideoSortKey.DURATION, SortOrder.ASC),
        DURATION_DESC(VideoSortKey.DURATION, SortOrder.DESC),
    }

    companion object {
        /**
         * getDefault returns this one instance every time.
         */
        private val DEFAULT = SearchConfig(SearchType.KEYWORD, SortType.POPULAR)

        /**
         * キーワード検索、人気順。
         */
        fun getDefault(): SearchConfig = DEFAULT

        /**
         * ディープリンクやフレームの値から作る。target は "keyword" か "tag"、sort は API のソートキー
         * ("viewCount" など)、order は "asc" か "desc"。null や知らない値の項目は既定の設定になる。
         */
        fun create(target: String?, sort: String?, order: String?): SearchConfig {
            // The fields fall back independently: target "tag" with an unknown sort gives TAG
            // sorted as POPULAR.
            val targetType = SearchType.values().firstOrNull { it.code == target } ?: DEFAULT.targetType
            // The first entry whose key apiName equals sort is taken when its order is NONE or its
            // order apiName equals order. A sort matching VIEW_COUNT with DESC's apiName skips
            // VIEW_COUNT_ASC and picks VIEW_COUNT_DESC; with a null order neither entry matches,
            // so POPULAR results.
            val sortType = SortType.values().firstOrNull {
                it.sortKey.apiName == sort && (it.sortOrder == SortOrder.NONE || it.sortOrder.apiName == order)
            } ?: DEFAULT.sortType
            return SearchConfig(targetType, sortType)
        }

        /**
         * 保存用の文字列 (JSON) にする。
         */
        fun serialize(searchConfig: SearchConfig): String = Json.encodeToString(serializer(), searchConfig)

        /**
         * serialize した文字列から戻す。読めない文字列は例外になる。
         */
        fun deserialize(text: String): SearchConfig = Json.decodeFromString(serializer(), text)
    }
}
