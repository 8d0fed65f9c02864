/*
 * Video sort keys paired with the strings the search API uses.
 */
package search2

enum class VideoSortKey(val apiName: String) {

    REGISTERED_AT("registeredAt"),
    LAST_COMMENT_TIME("lastCommentTime"),
    VIEW_COUNT("viewCount"),
    COMMENT_COUNT("commentCount"),
    LIKE_COUNT("likeCount"),
    MYLIST_COUNT("mylistCount"),
    DURATION("duration"),
    HOT("hot"),
    PERSONALIZED("personalized"),
    UNKNOWN("unknown");

    companion object {

        /**
         * hotMylist is an alias for HOT. Other strings must match apiName exactly, so unmatched
         * ones, including a change of case, give UNKNOWN.
         */
        fun fromApiName(value: String) = when(value) {
            "hotMylist" -> {
                HOT
            }
            else -> {
                VideoSortKey.values().find { it.apiName == value } ?: UNKNOWN
            }
        }

    }

}
