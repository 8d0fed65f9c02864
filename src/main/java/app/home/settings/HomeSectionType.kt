/*
 * Lists the kinds of home section and maps most of them to a fixed string key.
 */
package app.home.settings

enum class HomeSectionType {
    RECOMMEND,
    PICKUP,
    TREND_WORK,
    EVENT_CONTENTS,
    PAST_EVENT,
    RANK,
    HISTORY,
    HISTORY_OBVILIX,
    UNDEFINED;

    val lookupKey: String?
        get() = when (this) {
            RECOMMEND -> "home_recommend"
            PICKUP -> "home_pickup"
            TREND_WORK -> "home_popular_contents"
            EVENT_CONTENTS -> "home_event_contents"
            RANK -> "home_rank"
            HISTORY -> "home_history"
            HISTORY_OBVILIX -> "home_history_obvilix"
            // PAST_EVENT and UNDEFINED have no key, so lookupKey can be null and any user of it
            // must handle that.
            PAST_EVENT, UNDEFINED -> null
        }
}
