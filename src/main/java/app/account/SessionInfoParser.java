/*
 * Reads user_id and user_session from a response's data object into a SessionInfoImpl. A missing
 * data object or key, or a value of the wrong type, is rethrown as ResponseParseException.
 */
package app.account;

import org.json.JSONException;
import org.json.JSONObject;

import api.JsonParser;

import errors.ResponseParseException;

public class SessionInfoParser implements JsonParser<SessionInfo> {

    @Override
    public SessionInfo parse(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            long userId = data.getLong("user_id");
            String userSession = data.getString("user_session");
            return new SessionInfoImpl(userId, userSession);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
