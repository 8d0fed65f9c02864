/*
 * Reads a JSON value as a string and parses it into a Joda DateTime with the formatter inherited
 * from DateTimeAdapter, so it reads the same text form that DateTimeSerializer writes.
 */
package jp.solveren.melrotia.gson.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeDeserializer extends DateTimeAdapter implements JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        String value = json.getAsString();

        // Joda's parseDateTime throws IllegalArgumentException for text the formatter cannot read,
        // and that exception leaves here unwrapped.
        return getFormatter().parseDateTime(value);
    }
}
