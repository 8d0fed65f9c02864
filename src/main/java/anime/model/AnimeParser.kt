/*
 * Builds an Anime from a JSONObject by reading the top-level fields and passing the nested
 * thumbnail, viewer and follow objects to the matching parse methods. Each of those methods
 * returns one of the inner implementation classes in AnimeImpl.
 */
package anime.model

import org.json.JSONObject

class AnimeParser {
    fun parseAnime(jsonObject: JSONObject): Anime {
        // The org.json get methods throw JSONException when a key is missing or has the wrong
        // type, so any absent required field fails the whole parse.
        val id = jsonObject.getString("id")
        val name = jsonObject.getString("name")
        val isOfficialAnime = jsonObject.getBoolean("isOfficialAnime")
        val isDisplayAdBanner = jsonObject.getBoolean("isDisplayAdBanner")

        val thumbnail = parseThumbnail(jsonObject.getJSONObject("thumbnail"))
        // viewer is read with getJSONObject, so this parser never passes a null viewer.
        val viewer = parseViewer(jsonObject.getJSONObject("viewer"))

        return AnimeImpl(id, name, isOfficialAnime, isDisplayAdBanner, thumbnail, viewer)
    }

    fun parseThumbnail(jsonObject: JSONObject): Anime.Thumbnail {
        val url = jsonObject.getString("url")
        val smallUrl = jsonObject.getString("smallUrl")
        return AnimeImpl.ThumbnailImpl(url, smallUrl)
    }

    fun parseFollow(jsonObject: JSONObject): Anime.Viewer.Follow {
        val token = jsonObject.getString("token")
        val tokenTimestamp = jsonObject.getInt("tokenTimestamp")
        val isBookmarked = jsonObject.getBoolean("isBookmarked")
        val isFollowed = jsonObject.getBoolean("isFollowed")

        return AnimeImpl.ViewerImpl.FollowImpl(token, tokenTimestamp, isBookmarked, isFollowed)
    }

    fun parseViewer(jsonObject: JSONObject): Anime.Viewer {
        val follow = parseFollow(jsonObject.getJSONObject("follow"))
        return AnimeImpl.ViewerImpl(follow)
    }
}
