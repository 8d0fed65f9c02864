/*
 * Names every home and event frame and pairs each one with the enum that lists its columns.
 * toFrameDescriptor builds a Frame from the entry's name and its columns, mapping each column
 * through toColumn. A new frame needs a new entry with a name string and the values of a
 * HomeColumn enum.
 */
package app.home.columns

import io.Frame

enum class HomeFrame (
    val frameName: String,
    private val columns: List<HomeColumn>
) {
    HOME_PICKUP_LARGE(
        frameName = "melrotia-home-pickup-large",
        columns = HomePickupLargeColumn.values().asList()
    ),
    HOME_PICKUP_SMALL(
        frameName = "melrotia-home-pickup-small",
        columns = HomePickupSmallColumn.values().asList()
    ),
    HOME_TREND_MYLIST(
        frameName = "melrotia-home-mylist-ranking",
        columns = HomeTrendMylistColumn.values().asList()
    ),
    HOME_TWITTER_MYLIST(
        frameName = "melrotia-home-mylist-twitter",
        columns = HomeTwitterMylistColumn.values().asList()
    ),
    EVENT_MODE_SETTINGS(
        frameName = "melrotia-event-mode-settings",
        columns = EventModeSettingsColumn.values().asList()
    ),
    SECTION_PRIORITY(
        frameName = "melrotia-home-sectionpriority",
        columns = SectionPriorityColumn.values().asList()
    ),
    HOME_COLOR_SETTINGS(
        frameName = "vocacolle-app-homecolor-settings",
        columns = HomeColorColumn.values().asList()
    ),
    HOME_RANKINGS(
        frameName = "melrotia-home-rankings",
        columns = HomeRankingsColumn.values().asList(),
    ),
    EVENT_NEWS(
        frameName = "melrotia-event-news",
        columns = EventNewsColumn.values().asList()
    ),
    EVENT_CONTENT(
        frameName = "melrotia-event-contents",
        columns = EventContentColumn.values().asList()
    ),
    PAST_EVENT(
        frameName = "melrotia-past-events",
        columns = PastEventsColumn.values().asList(),
    ),
    MUSIC_VIDEO(
        frameName = "vocacolle-app-home-music-video",
        columns = MusicVideoColumn.values().asList(),
    );

    /**
     * Builds a new Frame on every call. For HOME_RANKINGS the columnList is the image column
     * followed by itemId.
     */
    fun toFrameDescriptor(): Frame {
        return Frame(
            name = frameName,
            columnList = columns.map { it.toColumn() }
        )
    }

}
