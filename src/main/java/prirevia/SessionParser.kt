/*
 * Reads a session response into a SessionObject. It takes "data.session", pulls out id, recipe id,
 * content URI and heartbeat lifetime, and notes whether HLS parameters are present. It also keeps
 * the whole session object, rewrapped as {"session": …}, as the body for later requests.
 */
package prirevia

import api.JsonParser
import errors.JsonParseException
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import org.json.JSONException
import org.json.JSONObject

internal class SessionParser : JsonParser<SessionObject> {
    override fun parse(jsonObject: JSONObject): SessionObject {
        try {
            val session = jsonObject.getJSONObject("data").getJSONObject("session")
            val sessionId = session.getString("id")
            val recipeId = session.getString("recipe_id")
            val contentUri = session.getString("content_uri")
            // The heartbeat lifetime is required, so a missing key throws and surfaces as
            // JsonParseException.
            val lifetime = session.getJSONObject("keep_method").getJSONObject("heartbeat")
                .getInt("lifetime")
            val hlsParameters = hasHlsParameters(session)
            // Rewraps the session the same way SessionRequestFactory builds its body, so the
            // string can be sent back for update and keepAlive.
            val bodyJsonString = JSONObject().put("session", session).toString()
            return SessionObject(
                sessionId,
                recipeId,
                contentUri,
                lifetime,
                hlsParameters,
                bodyJsonString
            )
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }

    /**
     * Any missing level along the path yields false instead of throwing.
     */
    private fun hasHlsParameters(session: JSONObject) = try {
        session.getJSONObject("protocol")
            .getJSONObject("parameters")
            .getJSONObject("http_parameters")
            .getJSONObject("parameters")
            .has("hls_parameters")
    } catch (e: JSONException) {
        false
    }
}
