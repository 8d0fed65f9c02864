/*
 * Reads user_id, user_session, account_passport and nickname from the response's data object and
 * builds a LoginResultImpl, wrapping the passport string in AccountPassport2.
 */
package app.account;

import org.json.JSONException;
import org.json.JSONObject;

import api.JsonParser;

import errors.ResponseParseException;

public class LoginResultParser implements JsonParser<LoginResult> {
    @Override
    public LoginResult parse(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            long userId = data.getLong("user_id");
            String userSession = data.getString("user_session");
            String passport = data.getString("account_passport");
            String nickname = data.getString("nickname");
            return new LoginResultImpl(userId, userSession, new AccountPassport2(passport), nickname);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
