/*
 * Maps one video entry JSON object to an NvObviLixVideo, reading the tracking sub-object into a
 * TrackingUrl and handing the nested video object to a new VideoParser.
 */
package obvilix

import app.uservideos.VideoParser
import org.json.JSONObject

object ObviLixVideoJsonParser {

    fun parse(jsonObject: JSONObject): NvObviLixVideo {
        val videoParser = VideoParser()

        val trackingObject = jsonObject.getJSONObject("tracking")

        val activePoint = jsonObject.getInt("activePoint")
        val totalPoint = jsonObject.getInt("totalPoint")

        // isNull is true for a missing key as well as a JSON null, so both give a null userId
        // instead of throwing.
        val userId = if (jsonObject.isNull("userId")) null else jsonObject.getInt("userId")
        val userName = jsonObject.getString("userName")
        val message = jsonObject.getString("message")

        val trackingImpression = trackingObject.getString("impression")
        val trackingClick = trackingObject.getString("click")
        val trackingUrl = NvObviLixVideo.TrackingUrl(trackingImpression, trackingClick)

        val videoObject = jsonObject.getJSONObject("video")
        val video = videoParser.parse(videoObject)

        return NvObviLixVideo(activePoint, totalPoint, userId, userName, message, trackingUrl, video)
    }

}
