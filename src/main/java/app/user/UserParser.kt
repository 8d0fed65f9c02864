/*
 * Maps a user JSON object onto UserData, sending each optional nested object to its own parse
 * method. Required fields use org.json getters, which throw JSONException on a missing or mistyped
 * key. Nothing is caught here, so that exception reaches the caller. Optional parts go through
 * JsonUtils helpers and become null refs instead.
 */
package app.user

import commonutil.JsonUtils
import commonutil.TimePointUtils
import org.json.JSONObject

/**
 * 通信用の JSONObject から UserData にパースするロジック.
 */
class UserParser {

    /**
     * A null from JsonUtils.optJSONObject skips the matching sub-parser and stores null. For
     * example, a body without viewer gives a null viewer while the other parts still parse.
     */
    fun parseUser(jsonObject: JSONObject): User {

        val userId = jsonObject.getLong("id")

        val nickname = jsonObject.getString("nickname")

        val iconUrl = jsonObject.getString("iconUrl")

        val channelObject = JsonUtils.optJSONObject(jsonObject, "channel")
        val channelRef = if (channelObject != null) parseChannel(channelObject) else null

        val liveObject = JsonUtils.optJSONObject(jsonObject, "live")
        val liveRef = if (liveObject != null) parseLive(liveObject) else null

        val videoLiveNoticeObject = JsonUtils.optJSONObject(jsonObject, "videoLiveNotice")
        val videoLiveNoticeRef =
            if (videoLiveNoticeObject != null) parseVideoLiveNotice(videoLiveNoticeObject) else null

        val videoPublic = jsonObject.getBoolean("isVideosPublic")

        val mylistPublic = jsonObject.getBoolean("isMylistsPublic")

        val viewerObject = JsonUtils.optJSONObject(jsonObject, "viewer")
        val viewerRef = if (viewerObject != null) parseViewer(viewerObject) else null

        return UserData(
            userId, nickname, iconUrl, channelRef,
            liveRef,
            videoLiveNoticeRef,
            videoPublic,
            mylistPublic,
            viewerRef
        )
    }

    /**
     * isFollowing is required here, although the viewer object itself is optional in parseUser.
     */
    fun parseViewer(jsonObject: JSONObject): User.ViewerRef {
        val isFollowing = jsonObject.getBoolean("isFollowing")
        return UserData.ViewerData(isFollowing)
    }

    /**
     * All seven keys are required, and the three time strings are converted with
     * TimePointUtils.parseRfc3339 before construction.
     */
    fun parseVideoLiveNotice(jsonObject: JSONObject): User.VideoLiveNoticeRef {

        val programId = jsonObject.getString("programId")

        val videoId = jsonObject.getString("videoId")

        val title = jsonObject.getString("title")

        var beginAt = jsonObject.getString("beginAt")
        val beginAtTimeSpan = TimePointUtils.parseRfc3339(beginAt)

        var endAt = jsonObject.getString("endAt")
        val endAtTimeSpan = TimePointUtils.parseRfc3339(endAt)

        val onAirStartTime = jsonObject.getString("onAirStartTime")
        val onAirStartTimeSpan = TimePointUtils.parseRfc3339(onAirStartTime)

        val thumbnailUrl = jsonObject.getString("thumbnailUrl")

        return UserData.VideoLiveNoticeData(
            programId,
            videoId,
            title,
            beginAtTimeSpan,
            endAtTimeSpan,
            onAirStartTimeSpan,
            thumbnailUrl
        )
    }

    /**
     * Only id, title, url, begunAt and isVideoLive are mandatory here.
     */
    fun parseLive(jsonObject: JSONObject): User.LiveRef {

        val liveId = jsonObject.getString("id")

        val title = jsonObject.getString("title")

        val url = jsonObject.getString("url")

        val begunAt = jsonObject.getString("begunAt")

        val begunAtTimeSpan = TimePointUtils.parseRfc3339(begunAt)

        val isVideoLive = jsonObject.getBoolean("isVideoLive")

        // The on-air time is parsed only when the optional string is present, so a null string
        // gives a null timestamp without any parse call.
        val onAirStartTime = JsonUtils.optString(jsonObject, "videoLiveOnAirStartTime")
        val onAirStartTimeSpan = if (onAirStartTime != null) {
            TimePointUtils.parseRfc3339(onAirStartTime)
        } else {
            null
        }

        // thumbnailUrl is passed through unparsed and may stay null.
        val thumbnail = JsonUtils.optString(jsonObject, "thumbnailUrl")

        return UserData.LiveData(
            liveId,
            title,
            url,
            begunAtTimeSpan,
            isVideoLive,
            onAirStartTimeSpan,
            thumbnail
        )

    }

    /**
     * Channel ids are read as strings, unlike the numeric user id read with getLong.
     */
    fun parseChannel(jsonObject: JSONObject): User.ChannelRef {
        val channelId = jsonObject.getString("id")

        val name = jsonObject.getString("name")

        val url = jsonObject.getString("url")

        return UserData.ChannelData(channelId, name, url)

    }
}
