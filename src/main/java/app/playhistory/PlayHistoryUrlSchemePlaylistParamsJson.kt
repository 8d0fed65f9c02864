/*
 * Maps playlist URL-scheme parameters to and from JSON under the keys origin_title, media_title
 * and media_ids. Each direction wraps its work in runCatching, so any exception gives null instead
 * of being thrown.
 */
package app.playhistory

import app.styles.mapJsonArray
import app.styles.optStringOrNull
import org.json.JSONArray
import org.json.JSONObject

object PlayHistoryUrlSchemePlaylistParamsJson{
    /**
     * media_title and media_ids are required, and a missing key or a non-string element makes the
     * whole result null. origin_title may be absent.
     */
    fun fromJson(jsonObject:JSONObject):PlayHistoryUrlSchemePlaylistParams?{
        return runCatching{
            PlayHistoryUrlSchemePlaylistParams(
                    originTitle = jsonObject.optStringOrNull("origin_title"),
                    mediaTitle = jsonObject.getString("media_title"),
                    mediaIds = jsonObject.getJSONArray("media_ids").mapJsonArray{arr,i->arr.getString(i)},
            )
        }.getOrNull()
    }
    fun toJson(playHistoryUrlSchemePlaylistParams: PlayHistoryUrlSchemePlaylistParams) : JSONObject?{
        return runCatching{
            val jsonObject = JSONObject().also{
                it.put("origin_title",playHistoryUrlSchemePlaylistParams.originTitle)
                it.put("media_title",playHistoryUrlSchemePlaylistParams.mediaTitle)
                val mediaIdArray = JSONArray()
                playHistoryUrlSchemePlaylistParams.mediaIds.forEach{mediaId->
                    mediaIdArray.put(mediaId)
                }
                it.put("media_ids",mediaIdArray)
            }
            jsonObject
        }.getOrNull()
    }
}
