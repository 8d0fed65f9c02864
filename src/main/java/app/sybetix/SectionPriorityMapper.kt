/*
 * Reads the per-section display priorities for the home screen from the section-priority frame.
 * findPriorityFrame picks the first frame with that name and then the first of its items whose
 * switch passes the Android check. It hands that item to mapPriorities. mapPriorities reads twelve
 * priority columns through one resolver, each through readPriority, so an absent column gives a
 * null field rather than dropping the whole result.
 */
package app.sybetix

import app.home.columns.HomeFrame
import app.home.columns.SectionPriorityColumn
import app.home.content.DisplayTargetHelper
import app.home.settings.HomeSectionPriority
import io.ContentFrame
import io.ContentItem
import bravano.track.BravanoItemResolver

internal class SectionPriorityMapper {
    /**
     * This method applies no platform check itself; findPriorityFrame does that before calling it.
     */
    fun mapPriorities(item: ContentItem): HomeSectionPriority {
        val finder = BravanoItemResolver(item.itemValues)
        return HomeSectionPriority(
            playHistoryPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_PLAY_HISTORY_PRIORITY),
            recommendVideoPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_RECOMMEND_PRIORITY),
            homePickUpPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_PICKUP_PRIORITY),
            trendWorkPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_POPULAR_VIDEOS_PRIORITY),
            trendMylistPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_MYLIST_RANKING_PRIORITY),
            trendUserPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_POPULAR_USERS_PRIORITY),
            twitterMylistPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_MYLIST_TWITTER_PRIORITY),
            homeRankingPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_RANKING_PRIORITY),
            homeEventNewsPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_EVENT_NEWS_PRIORITY),
            homeEventContentsPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_EVENT_CONTENTS_PRIORITY),
            homePastEventPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_PAST_EVENTS_PRIORITY),
            homeMusicVideoPriority = readPriority(finder, SectionPriorityColumn.SECTION_PRIORITY_MUSIC_VIDEO_PRIORITY),
        )
    }

    // Uses the first item of the frame that is enabled for Android.
    fun findPriorityFrame(frames: List<ContentFrame>): HomeSectionPriority? {
        // Only the first frame with the matching name is searched, and later frames with that name
        // are ignored. No such frame gives null.
        val frame = frames.firstOrNull { it.name == HomeFrame.SECTION_PRIORITY.frameName } ?: return null
        return frame.items
            .firstOrNull {
                // This resolver is built only for the switch check, and mapPriorities builds its
                // own for the chosen item.
                val finder = BravanoItemResolver(it.itemValues)
                val target = finder.findText(SectionPriorityColumn.SECTION_PRIORITY_OS_APPLY_SWITCH.column)
                // For example, if the first item fails this check and the second passes, the
                // second item's priorities are returned. If no item passes, the result is null.
                DisplayTargetHelper.isAndroidTarget(target)
            }?.let(::mapPriorities)
    }

    /**
     * Returns the number stored in the column, or null when the column has none.
     */
    fun readPriority(
        finder: BravanoItemResolver,
        column: SectionPriorityColumn,
    ): Long? = finder.findNumber(column.column)
}
