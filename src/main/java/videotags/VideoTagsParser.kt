/*
 * Builds a TagsProvider from a video's tag JSON object. The items array goes to TagParser, the two
 * boolean flags are read strictly and throw if missing, and the optional viewer object becomes a
 * ViewerTagPermission.
 */
package videotags

import app.tag.TagEditAccess
import app.tag.TagParser
import commonutil.JsonUtils
import org.json.JSONException
import org.json.JSONObject

/** 動画タグ情報のパーサー */
class VideoTagsParser {

    /** 動画タグ情報のJSONをパース */
    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject): TagsProvider {
        val tags = TagParser.parseTags(jsonObject.getJSONArray("items"))
        val r18tag = jsonObject.getBoolean("hasR18Tag")
        val nicoscript = jsonObject.getBoolean("isPublishedNicoscript")
        // A missing viewer key gives a null viewer instead of an exception.
        val viewer = if (jsonObject.has("viewer")) parseViewer(jsonObject.getJSONObject("viewer")) else null
        return VideoTagsInfo(tags, r18tag, nicoscript, viewer)
    }

    /** ユーザーにとってのタグ編集権限情報のJSONをパース */
    @Throws(JSONException::class)
    fun parseViewer(jsonObject: JSONObject): TagsProvider.Viewer {
        // isEditable is required. editKey and uneditableReason may be absent or null, and in that
        // case they reach the constructor and fromApiValue as null.
        return VideoTagsInfo.ViewerTagPermission(
            jsonObject.getBoolean("isEditable"),
            JsonUtils.optString(jsonObject, "editKey"),
            TagEditAccess.fromApiValue(JsonUtils.optString(jsonObject, "uneditableReason"))
        )
    }
}
