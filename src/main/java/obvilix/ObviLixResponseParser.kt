/*
 * Turns a response JSON object into an ObviLixResponse, passing each element of the obvilixVideos
 * array to ObviLixVideoJsonParser.
 */
package obvilix

import app.client.mapObjects
import org.json.JSONObject

object ObviLixResponseParser {

    fun parse(jsonObject: JSONObject): ObviLixResponse {
        val requestId = jsonObject.getInt("requestId")
        val jsonArray = jsonObject.getJSONArray("obvilixVideos")
        val obviLixVideos = jsonArray.mapObjects { ObviLixVideoJsonParser.parse(it) }

        return ObviLixResponse(requestId, obviLixVideos)
    }

}
