/*
 * Builds one BannerAd from a single ad object in the response. getInt and getString throw
 * JSONException when a key is missing or has the wrong type, so all these keys are required. The
 * impression URLs are optional. The parser then hands everything to AdFactory.create, and any
 * JSONException, including the one for an UNKNOWN provider, is rethrown as JsonParseException.
 */
package app.ads2

import api.JsonParser
import org.json.JSONException
import org.json.JSONObject
import errors.JsonParseException
import app.client.toStringList

class AdJsonParser : JsonParser<BannerAd> {

    override fun parse(jsonObject: JSONObject): BannerAd {
        return try {
            val bannerId = jsonObject.getInt("bannerid")
            val contentType = MediaFormat.fromExtension(jsonObject.getString("contenttype"))
            val fileName = jsonObject.getString("filename")
            val corporateCode = AdProvider.fromKey(jsonObject.getString("corporatecode"))
            val redirector = jsonObject.getString("redirector")
            val width = jsonObject.getInt("width")
            val height = jsonObject.getInt("height")
            val zoneId = jsonObject.getInt("zoneid")
            val adIdCharSets = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            // random 32-character alphanumeric value put in place of "[timestamp]"
            val randomAdId = List(32) { adIdCharSets.random() }.joinToString("")
            // A missing or null imp_track_urls gives an empty list rather than an error, and every
            // URL of this ad gets the same randomAdId.
            val impTrackUrls = jsonObject.optJSONArray("imp_track_urls")?.let {
                it.toStringList()
            }?.map { it.replace("[timestamp]", randomAdId) } ?: emptyList()
            AdFactory.create(
                bannerId,
                contentType,
                fileName,
                corporateCode,
                redirector,
                width,
                height,
                zoneId,
                impTrackUrls
            )
        } catch (e: JSONException) {
            throw JsonParseException(e)
        }
    }
}
