/*
 * Shared formatter for dates, counts and durations given in seconds, reached through a lazily
 * created singleton.
 */
package commonutil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter
{
    private TimeFormatter() {
    }

    public static TimeFormatter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String formatDate(final Date date) {
        // A formatter is built per call, so no SimpleDateFormat is shared between threads; month
        // and day are unpadded and the result ends with a space.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d ", Locale.getDefault());
        return dateFormat.format(date);
    }

    public String formatCount(final long count) {
        // Groups in threes with the default locale's separator, e.g. 1234567 becomes 1,234,567
        // where the separator is a comma.
        final DecimalFormat format = new DecimalFormat("###,###");
        return format.format(count);
    }

    public String formatDurationHms(final int seconds) {
        // Works on the magnitude and adds the minus sign afterwards, e.g. 3725 gives 1:02:05 and
        // -3725 gives -1:02:05.
        final int s = (seconds < 0) ? (-seconds) : seconds;
        final int hours = s / 3600;
        final int minutes = s % 3600 / 60;
        final int seconds2 = s % 60;
        if (seconds < 0) {
            return String.format(Locale.US, "-%d:%02d:%02d", hours, minutes, seconds2);
        }
        return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds2);
    }

    public String formatDurationMs(final int seconds) {
        final int s = (seconds < 0) ? (-seconds) : seconds;
        // Minutes are not capped at 59, e.g. 3725 gives 62:05.
        final int minutes = s / 60;
        final int seconds2 = s % 60;
        if (seconds < 0) {
            return String.format(Locale.US, "-%d:%02d", minutes, seconds2);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds2);
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates exactly one
     * instance without explicit locking.
     */
    public static class InstanceHolder
    {
        public static final TimeFormatter INSTANCE;

        static {
            INSTANCE = new TimeFormatter();
        }
    }
}
