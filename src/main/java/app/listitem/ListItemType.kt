/*
 * Gives each list item kind a view type id equal to 100,000 plus its ordinal.
 */
package app.listitem

enum class ListItemType {
    VIDEO_LIST_ITEM,
    SEARCH_RESULT_HEADER,
    PLAYLIST_ITEM,
    INFEED_AD_ITEM,
    SINGLE_HEADER,
    COMMON_SKELETON_LIST_ITEM,
    BLANK_OR_ERROR_STATE,
    LOADING;

    /**
     * For example, SINGLE_HEADER has ordinal 4, so its id is 100004; reordering the constants
     * shifts the ids.
     */
    val typeId: Int
        get() = TYPE_ID_OFFSET + ordinal

    companion object {
        private const val TYPE_ID_OFFSET = 100_000
    }
}
