/*
 * Builds a VideoAds from JSON: parseVideoAds reads the top-level parameters and reason, and maps
 * each entry of items through convertToItemObject.
 */
package videoads

import commonutil.JsonUtils
import org.json.JSONObject

/**
 * 動画広告のレスポンスデータをパースするためのクラス
 */
class VideoAdsParser {
    /**
     * Every value is stored as its toString text, so 5 becomes "5", a nested object becomes its
     * JSON text and a JSON null becomes "null".
     */
    fun parseAdditionalParams(jsonObject: JSONObject): Map<String, String> {
        val keysIterator: Iterator<String> = jsonObject.keys()
        return keysIterator.asSequence().map {
            it to jsonObject.get(it).toString()
        }.toMap()
    }

    fun convertToItemObject(jsonObject: JSONObject): VideoAds.Item {
        // The type and additionalParams fields are required, and an unknown type code throws;
        // timingMs may be absent.
        val type = VideoAds.Item.VideoAdsItemType.fromCode(jsonObject.getString("type"))
        val timingMs = JsonUtils.optLong(jsonObject, "timingMs")
        val additionalParams = parseAdditionalParams(jsonObject.getJSONObject("additionalParams"))
        return VideoAdsData.VideoAdsItemData(type, timingMs, additionalParams)
    }

    fun parseVideoAds(jsonObject: JSONObject): VideoAds {
        val additionalParams = parseAdditionalParams(jsonObject.getJSONObject("additionalParams"))
        val items = JsonUtils.mapObjects(jsonObject.getJSONArray("items"), this::convertToItemObject)
        // A missing reason gives null, but a present, unrecognised code throws.
        val reason = JsonUtils.optString(jsonObject, "reason")?.let { VideoAds.VideoAdsReason.fromCode(it) }

        return VideoAdsData(additionalParams, items, reason)
    }
}
