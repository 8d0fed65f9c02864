/*
 * Converts one element of the Dmc loudnessCollection array into a Dmc.LoudnessCollection. It is a
 * function object that SessionParser.parseDelivery passes to mapObjects.
 */
package app.watch2

import media.ContentType
import org.json.JSONObject

/**
 * DMCの音声のラウドネスの要素の解析ロジック。
 */
object LoudnessItemParser : (JSONObject) -> DownloadSessionData.Dmc.LoudnessCollection {

    //<editor-fold desc="Impl">
    override fun invoke(jsonObject: JSONObject): DownloadSessionData.Dmc.LoudnessCollection {
        // Both "type" and "value" are required, and getString or getDouble throws JSONException
        // when either is missing.
        val type = ContentType.fromValue(jsonObject.getString("type"))
        val value = jsonObject.getDouble("value")
        return DownloadSessionData.Dmc.LoudnessCollection(
            type = type,
            value = value
        )
    }
    //</editor-fold>

}
