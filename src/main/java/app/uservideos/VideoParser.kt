/*
 * Maps one video JSON object onto the Video model, field by field. Required fields use org.json's
 * throwing getters, so a missing or mistyped key aborts the whole parse with a JSONException.
 * Optional fields go through JsonUtils helpers or optBoolean instead. UserVideosParser and
 * VideoListParser each reuse a single instance for all items of a list.
 */
package app.uservideos

import app.api.JsonParser
import commonutil.JsonUtils
import commonutil.TimePointUtils
import org.json.JSONObject
import owner.LegacyOwnerParser

class VideoParser : JsonParser<Video> {
    override fun parse(jsonObject: JSONObject): Video {
        // The nested "count" and "thumbnail" objects are required, and all four counts are read as
        // Long.
        val count = jsonObject.getJSONObject("count")
        val thumbnail = jsonObject.getJSONObject("thumbnail")
        val videoId = jsonObject.getString("id")
        val title = jsonObject.getString("title")
        // Timestamps arrive as RFC 3339 strings and are converted by TimePointUtils, here and for
        // liveStartTime.
        val registeredAt = TimePointUtils.parseRfc3339(jsonObject.getString("registeredAt"))
        val viewCount = count.getLong("view")
        val commentCount = count.getLong("comment")
        val mylistCount = count.getLong("mylist")
        val likeCount = count.getLong("like")
        val thumbnailUrl = thumbnail.getString("url")
        // Only middle and large thumbnail URLs are optional, while url, listingUrl and nHdUrl must
        // be present.
        val middleThumbnailUrl = JsonUtils.optString(thumbnail, "middleUrl")
        val largeThumbnailUrl = JsonUtils.optString(thumbnail, "largeUrl")
        val listingThumbnailUrl = thumbnail.getString("listingUrl")
        val nHdThumbnailUrl = thumbnail.getString("nHdUrl")
        val lengthInSeconds = jsonObject.getLong("duration")
        // The playback position is optional and read as a float, unlike the Long duration.
        val playbackPosition = JsonUtils.optFloat(jsonObject, "playbackPosition")
        val shortDescription = jsonObject.getString("shortDescription")
        val latestCommentSummary = jsonObject.getString("latestCommentSummary")
        val isChannelVideo = jsonObject.getBoolean("isChannelVideo")
        val isPaymentRequired = jsonObject.getBoolean("isPaymentRequired")
        // The value is negated, so isVocacollePlayable is true when this key holds false.
        val isVocacollePlayable = jsonObject.getBoolean("9d091f87").not()
        val isPremiumLimited = jsonObject.getBoolean("acf68865")
        val owner = LegacyOwnerParser.parse(jsonObject.getJSONObject("owner"))
        // optBoolean returns false when the key is missing or not a boolean, so masking defaults
        // to off.
        val requireSensitiveMasking = jsonObject.optBoolean("requireSensitiveMasking")
        // videoLive stays null when the object is absent, but once it is present liveStartTime is
        // required.
        val videoLive = JsonUtils.optJSONObject(jsonObject, "videoLive")?.let {
            val liveStartTime = TimePointUtils.parseRfc3339(it.getString("liveStartTime"))
            Video.VideoLive(liveStartTime)
        }
        val isMuted = jsonObject.getBoolean("isMuted")
        return Video(
            videoId = videoId,
            title = title,
            registeredAt = registeredAt,
            viewCount = viewCount,
            commentCount = commentCount,
            mylistCount = mylistCount,
            likeCount = likeCount,
            thumbnailUrl = thumbnailUrl,
            middleThumbnailUrl = middleThumbnailUrl,
            largeThumbnailUrl = largeThumbnailUrl,
            listingThumbnailUrl = listingThumbnailUrl,
            nHdThumbnailUrl = nHdThumbnailUrl,
            lengthInSeconds = lengthInSeconds,
            playbackPosition = playbackPosition,
            shortDescription = shortDescription,
            latestCommentSummary = latestCommentSummary,
            isChannelVideo = isChannelVideo,
            isPaymentRequired = isPaymentRequired,
            isVocacollePlayable = isVocacollePlayable,
            isPremiumLimited = isPremiumLimited,
            owner = owner,
            requireSensitiveMasking = requireSensitiveMasking,
            videoLive = videoLive,
            isMuted = isMuted
        )
    }

    companion object
}
