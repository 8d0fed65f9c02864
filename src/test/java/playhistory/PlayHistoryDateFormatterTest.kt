/*
 * Checks how a play-history section is chosen from a day count and how each section type labels a
 * play time. The default time zone is set to UTC for the test and restored in finally, so the
 * labels for Timestamp(0) cannot move to a neighbouring day under the machine's zone.
 */
package playhistory

import android.app.Application
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timestamp.Timestamp

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayHistoryDateFormatterTest {

    @Test
    fun sectionLabelsFollowTheDaysSincePlaying() {
        val context = RuntimeEnvironment.getApplication()
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // 1970-01-01 was a Thursday.
            val playedAt = Timestamp(0L)
            // Six days still counts as within a week, while 31 days is past a month.
            assertEquals(PlayHistoryDateType.WITHIN_A_WEEK, PlayHistoryDateType.fromDayCount(6))
            assertEquals(PlayHistoryDateType.MORE_THAN_A_MONTH_AGO, PlayHistoryDateType.fromDayCount(31))
            assertEquals("Yesterday", PlayHistoryDateFormatter.formatDateLabel(context, playedAt, PlayHistoryDateType.YESTERDAY))
            assertEquals("Thursday", PlayHistoryDateFormatter.formatDateLabel(context, playedAt, PlayHistoryDateType.WITHIN_A_WEEK))
            assertEquals("January 1", PlayHistoryDateFormatter.formatDateLabel(context, playedAt, PlayHistoryDateType.WITHIN_A_MONTH))
            // With no section type, the formatter gives no label at all.
            assertNull(PlayHistoryDateFormatter.formatDateLabel(context, playedAt, null))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
