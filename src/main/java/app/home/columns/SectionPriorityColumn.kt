/*
 * Enumerates the columns of one frame as HomeColumn values: one TEXT switch followed by twelve
 * NUMBER columns, one priority per home section. Every priority key is the section name followed
 * by Priority, for example playHistory becomes playHistoryPriority.
 */
package app.home.columns

import io.FrameColumn

enum class SectionPriorityColumn(
    override val key: String,
    override val columnType: FrameColumn.ColumnType,
) : HomeColumn {
    /**
     * The switch stays TEXT even though every column after it is NUMBER.
     */
    SECTION_PRIORITY_OS_APPLY_SWITCH(
        key = "osApplySwitch",
        columnType = FrameColumn.ColumnType.TEXT
    ),
    /**
     * From here on, each column is NUMBER, so each priority is read as a numeric value and not as
     * a string. The order of these constants is the declaration order only; it says nothing about
     * which section ranks first, since that comes from the values in the frame.
     */
    SECTION_PRIORITY_PLAY_HISTORY_PRIORITY(
        key = "playHistoryPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_RECOMMEND_PRIORITY(
        key = "recommendPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_PICKUP_PRIORITY(
        key = "pickupPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_POPULAR_VIDEOS_PRIORITY(
        key = "popularVideosPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_MYLIST_RANKING_PRIORITY(
        key = "mylistRankingPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_POPULAR_USERS_PRIORITY(
        key = "popularUsersPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_MYLIST_TWITTER_PRIORITY(
        key = "mylistTwitterPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_RANKING_PRIORITY(
        key = "rankingPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_EVENT_NEWS_PRIORITY(
        key = "eventNewsPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_EVENT_CONTENTS_PRIORITY(
        key = "eventContentsPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_PAST_EVENTS_PRIORITY(
        key = "pastEventsPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    ),
    SECTION_PRIORITY_MUSIC_VIDEO_PRIORITY(
        key = "musicVideoPriority",
        columnType = FrameColumn.ColumnType.NUMBER
    );
}
