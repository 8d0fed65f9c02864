/*
 * Holds one parsed video entry: point counts, a user id that may be null, message, tracking URLs
 * and the video.
 */
package obvilix

import app.uservideos.Video

data class NvObviLixVideo(
    val activePoint: Int,
    val totalPoint: Int,

    val userId: Int?,
    val userName: String,
    val message: String,
    val trackingUrl: TrackingUrl,
    val video: Video
) {

    data class TrackingUrl(val impression: String, val click: String)

}
