/*
 * Implements Serializer on top of a single Gson instance with default settings, which both
 * directions share.
 */
package de.devland.esperandro.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * This Serializer uses Gson for serialization and deserialization
 */
public class GsonSerializer implements Serializer {

    private Gson gson = new GsonBuilder().create();

    @Override
    public <T extends Object> T deserialize(String value, Class<T> targetClass) {
        // A null string yields null without calling Gson at all.
        return value == null ? null : gson.fromJson(value, targetClass);
    }

    @Override
    public String serialize(Object value) {
        return gson.toJson(value);
    }
}
