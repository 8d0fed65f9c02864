/*
 * Writes a Joda DateTime as a JSON string primitive, using the formatter inherited from
 * DateTimeAdapter, the same one DateTimeDeserializer parses with.
 */
package jp.solveren.melrotia.gson.typeadapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeSerializer extends DateTimeAdapter implements JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime dateTime, Type typeOfT, JsonSerializationContext context) {
        String value = dateTime.toString(getFormatter());

        return new JsonPrimitive(value);
    }
}
