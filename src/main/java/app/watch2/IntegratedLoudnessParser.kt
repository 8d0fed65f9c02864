/*
 * Converts one element of the Domand loudnessCollection array into a Domand.LoudnessCollection. It
 * is a function object so that SessionParser.parseDomand can hand it to mapObjects, and a missing
 * "type" or "value" throws JSONException.
 */
package app.watch2

import media.ContentType
import org.json.JSONObject

/**
 * Domandの音声のラウドネスの要素の解析ロジック。
 */
object IntegratedLoudnessParser : (JSONObject) -> DownloadSessionData.Domand.LoudnessCollection {

    //<editor-fold desc="Impl">
    override fun invoke(jsonObject: JSONObject): DownloadSessionData.Domand.LoudnessCollection {
        val type = ContentType.fromValue(jsonObject.getString("type"))
        val value = jsonObject.getDouble("value")
        return DownloadSessionData.Domand.LoudnessCollection(
            type = type,
            value = value
        )
    }
    //</editor-fold>

}
