/*
 * Contract for building a value of type T from one JSONObject.
 */
package app.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    T parse(JSONObject object) throws JSONException;
}
