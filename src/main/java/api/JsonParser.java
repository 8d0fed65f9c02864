/*
 * Turns one JSON object into a value of type T.
 */
package api;

import org.json.JSONObject;

public interface JsonParser<T> {
  T parse(final JSONObject json);
}
