/*
 * Converts one video JSON object into a VideoItem, with each nested object handed to its own parse
 * method. Required fields use JSONObject getters, which throw JSONException when a key is missing
 * or has the wrong type. One missing required key therefore fails the whole video. Optional fields
 * go through JsonUtils helpers and end up as null when absent. parseVideo calls parseCount,
 * parseRating and parseThumbnail. It calls parseViewer only when viewer is present, and
 * parseViewer in turn calls parseLike.
 */
package video

import commonutil.JsonUtils
import commonutil.TimePointUtils
import org.json.JSONException
import org.json.JSONObject

class VideoParser {
    @Throws(JSONException::class)
    fun parseVideo(jsonObject: JSONObject): VideoInfo {
        val id: String = jsonObject.getString("id")
        val title: String = jsonObject.getString("title")
        val description: String = jsonObject.getString("description")
        val count: VideoInfo.Count = parseCount(jsonObject.getJSONObject("count"))
        val duration: Int = jsonObject.getInt("duration")
        // Rating is parsed here but is exposed only as VideoItem.rating, since VideoInfo has no
        // rating property.
        val rating: VideoInfo.Rating = parseRating(jsonObject.getJSONObject("rating"))
        val thumbnail: VideoInfo.Thumbnail = parseThumbnail(jsonObject.getJSONObject("thumbnail"))
        // registeredAt is read as RFC 3339 text and converted by TimePointUtils into the Timestamp
        // that VideoItem stores.
        val registeredAt = TimePointUtils.parseRfc3339(jsonObject.getString("registeredAt"))
        val isPrivate: Boolean = jsonObject.getBoolean("isPrivate")
        val isDeleted: Boolean = jsonObject.getBoolean("isDeleted")
        val isAuthenticationRequired: Boolean = jsonObject.getBoolean("isAuthenticationRequired")
        val isEmbedPlayerAllowed: Boolean = jsonObject.getBoolean("isEmbedPlayerAllowed")
        val isGiftAllowed: Boolean = jsonObject.getBoolean("isGiftAllowed")
        // The stored boolean is inverted. A JSON value of true gives isVocacollePlayable = false,
        // and false gives true. A missing key throws like any other required field.
        val isVocacollePlayable: Boolean = !jsonObject.getBoolean("9d091f87")
        // "viewer" is optional; it is parsed only when present
        val viewerJson: JSONObject? = JsonUtils.optJSONObject(jsonObject, "viewer")
        val viewer: VideoInfo.Viewer?
        if (viewerJson != null) {
            viewer = parseViewer(viewerJson)
        } else {
            viewer = null
        }
        // Arguments are positional and must follow VideoItem's constructor, where
        // isVocacollePlayable comes before isGiftAllowed. That is not the order of the reads
        // above. Because the flags are all Boolean, swapping two of them would still compile.
        return VideoItem(id,
                         title,
                         description,
                         count,
                         duration,
                         rating,
                         thumbnail,
                         registeredAt,
                         isPrivate,
                         isDeleted,
                         isAuthenticationRequired,
                         isEmbedPlayerAllowed,
                         isVocacollePlayable,
                         isGiftAllowed,
                         viewer)
    }

    @Throws(JSONException::class)
    fun parseCount(jsonObject: JSONObject): VideoInfo.Count {
        return VideoItem.VideoCount(view = jsonObject.getInt("view"),
                                    comment = jsonObject.getInt("comment"),
                                    mylist = jsonObject.getInt("mylist"),
                                    like = jsonObject.getInt("like"))
    }

    @Throws(JSONException::class)
    fun parseRating(jsonObject: JSONObject): VideoInfo.Rating {
        return VideoItem.VideoRating(isAdult = jsonObject.getBoolean("isAdult"))
    }

    @Throws(JSONException::class)
    fun parseThumbnail(jsonObject: JSONObject): VideoInfo.Thumbnail {
        val url: String = jsonObject.getString("url")
        // Unlike url, these four keys may be absent, in which case the corresponding property is
        // null.
        val middleUrl: String? = JsonUtils.optString(jsonObject, "middleUrl")
        val largeUrl: String? = JsonUtils.optString(jsonObject, "largeUrl")
        val player: String? = JsonUtils.optString(jsonObject, "player")
        val ogp: String? = JsonUtils.optString(jsonObject, "ogp")
        return VideoItem.VideoThumbnail(url = url,
                                        middleUrl = middleUrl,
                                        largeUrl = largeUrl,
                                        player = player,
                                        ogp = ogp)
    }

    @Throws(JSONException::class)
    fun parseViewer(jsonObject: JSONObject): VideoInfo.Viewer {
        // Once a viewer object exists, both isOwner and the nested like object are required, so a
        // viewer without like throws.
        return VideoItem.VideoViewer(isOwner = jsonObject.getBoolean("isOwner"),
                                     like = parseLike(jsonObject.getJSONObject("like")))
    }

    @Throws(JSONException::class)
    fun parseLike(jsonObject: JSONObject): VideoInfo.Viewer.Like {
        // isLiked must be present; count is optional and stays null when missing.
        return VideoItem.VideoViewer.ViewerLike(isLiked = jsonObject.getBoolean("isLiked"),
                                                count = JsonUtils.optInt(jsonObject, "count"))
    }
}
