/*
 * Holds a per-instance Joda formatter from DateTimeUtils.createIsoFormatter and exposes it to the
 * DateTime serializer and deserializer subclasses.
 */
package jp.solveren.melrotia.gson.typeadapter;

import jp.solveren.melrotia.util.DateTimeUtils;

import org.joda.time.format.DateTimeFormatter;

public class DateTimeAdapter {

    private DateTimeFormatter formatter = DateTimeUtils.createIsoFormatter();

    protected DateTimeFormatter getFormatter() {
        return formatter;
    }
}
