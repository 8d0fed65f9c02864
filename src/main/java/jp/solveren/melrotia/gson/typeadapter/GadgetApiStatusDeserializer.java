/*
 * Lets Gson fill GadgetApiResponse.StatusCode fields by reading the JSON value as text and passing
 * it to StatusCode.statusCodeValueOf, so the enum decides how a code maps.
 */
package jp.solveren.melrotia.gson.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import jp.solveren.melrotia.model.api.gadget.response.GadgetApiResponse;

public class GadgetApiStatusDeserializer implements JsonDeserializer<GadgetApiResponse.StatusCode> {

    @Override
    public GadgetApiResponse.StatusCode deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsString also accepts numeric JSON primitives, so a numeric code arrives here as its
        // decimal text.
        String code = json.getAsString();

        return GadgetApiResponse.StatusCode.statusCodeValueOf(code);
    }
}
