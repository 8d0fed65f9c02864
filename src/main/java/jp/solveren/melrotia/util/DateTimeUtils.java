/*
 * Date and duration helpers built on Joda-Time: a pattern taken from string resources, a
 * clock-style elapsed-time string, and formatters for ISO-offset and Tokyo wall-clock timestamps.
 */
package jp.solveren.melrotia.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {

    public static String formatLocalized(Context context, DateTime dateTime) {
        return dateTime.toString(context.getString(2131886554));
    }

    public static String formatElapsed(long elapsedSeconds) {
        return formatElapsedTime(elapsedSeconds, false);
    }

    public static String formatElapsedTime(long elapsedSeconds, boolean showHour) {
        // PeriodType.time() has no day field, so longer spans fold into hours; 90000 seconds gives
        // 25:00:00, not a day.
        Period period =  new Period(elapsedSeconds * 1000L, PeriodType.time());
        List<String> paramList = new ArrayList<>();
        String pattern = "%02d";
        int hour = period.getHours();
        // Hours appear only when requested or nonzero; otherwise minutes lose their zero padding.
        // So 125 seconds gives 2:05, and 00:02:05 with showHour.
        if (showHour || hour != 0) {
            paramList.add(String.format(pattern, hour));
        } else {
            pattern = "%d";
        }
        paramList.add(String.format(pattern, period.getMinutes()));
        paramList.add(String.format("%02d", period.getSeconds()));

        return TextUtils.join(":", paramList);
    }

    public static DateTimeFormatter createIsoFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static DateTimeFormatter createTokyoFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(DateTimeZone.forID("Asia/Tokyo"));
    }

}
