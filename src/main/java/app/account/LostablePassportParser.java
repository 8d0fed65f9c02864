/*
 * Extracts the account_passport_lostable flag from a response's data object. A missing data
 * object, a missing key or an unreadable value is rethrown as ResponseParseException.
 */
package app.account;

import errors.ResponseParseException;

import org.json.JSONException;
import org.json.JSONObject;

import api.JsonParser;

public class LostablePassportParser implements JsonParser<Boolean> {
    @Override
    public Boolean parse(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            return data.getBoolean("account_passport_lostable");
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
