/*
 * Reads a playback settings JSON object into PlaybackSettingsImpl through parse, which hands the
 * nested objects to the private helpers. Missing required keys throw JSONException, while unknown
 * type or layerMode codes throw IllegalArgumentException from fromCode.
 */
package app.playback

import commonutil.JsonUtils
import org.json.JSONObject

internal class PlaybackSettingsParser {

    private fun parseCommentSetting(jsonObject: JSONObject): PlaybackSettings.CommentSetting {
        val defaultInvisible = jsonObject.getBoolean("isDefaultInvisible")
        return PlaybackSettingsImpl.DefaultCommentSetting(
            isDefaultInvisible = defaultInvisible
        )
    }

    private fun parseInitialPlayback(jsonObject: JSONObject): PlaybackSettings.InitialPlayback {

        val type = jsonObject.getString("type").let {
            PlaybackSettings.InitialPlayback.PlaybackType.fromCode(it)
        }

        // Read as a float and truncated toward zero, so 12.9 becomes 12, and a null result leaves
        // positionSec null.
        val positionSec = JsonUtils.optFloat(jsonObject, "positionSec")?.let {
            it.toInt()
        }

        return PlaybackSettingsImpl.InitialPlaybackImpl(
            type = type,
            positionSec = positionSec
        )
    }

    fun parse(jsonObject: JSONObject): PlaybackSettings {
        // initialPlayback is optional here, but comment and layerMode are required.
        val initialPlayback = JsonUtils.optJSONObject(jsonObject, "initialPlayback")?.let {
            parseInitialPlayback(it)
        }

        val comment = jsonObject.getJSONObject("comment").let {
            parseCommentSetting(it)
        }

        val layerMode = jsonObject.getInt("layerMode").let {
            PlaybackSettings.LayerMode.fromCode(it)
        }

        return PlaybackSettingsImpl(
            initialPlayback = initialPlayback,
            comment = comment,
            layerMode = layerMode
        )
    }
}
