/*
 * Formats sizes and counts for display with String.format in the default locale.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import jp.solveren.melrotia.R;

public class NumberUtil {
    /**
     * Units are binary and only GB keeps two decimals: 1610612736 gives "1.50GB", while 1536 bytes
     * rounds to "2KB" and 500 bytes to "0KB".
     */
    public static String formatFileSize(long size) {
        String format;
        if (size >= 1024 * 1024 * 1024) {
            format = String.format("%.02fGB", size / 1024.0f / 1024.0f / 1024.0f);
        } else if (size >= 1024 * 1024) {
            format = String.format("%.0fMB", size / 1024.0f / 1024.0f);
        } else {
            format = String.format("%.0fKB", size / 1024.0f);
        }
        return format;
    }

    public static String formatCount(long count) {
        // Groups digits, e.g. 1234567 gives "1,234,567" in an English locale, and pads values
        // under three characters, e.g. 5 gives "  5".
        return String.format("%,3d", count);
    }

    public static String formatPluralCount(Context context, int count) {
        return String.format(
                context.getString(count == 1 ? R.string.general_format_item_count_one : R.string.general_format_item_count),
                count
        );
    }
}
