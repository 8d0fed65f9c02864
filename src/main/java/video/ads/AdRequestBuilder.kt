/*
 * Turns VideoAdParams into request parameters in a fixed order: zoneId and appVer, then the
 * optional dId and tags, then custParams, and finally every entry of additionalParams and then
 * itemAdditionalParams.
 */
package video.ads

import api.RequestParams

object AdRequestBuilder {
    @JvmStatic
    fun buildAdRequestBody(videoAdParams: VideoAdParams): RequestParams {
        return RequestParams().apply {
            add(
                "zoneId",
                videoAdParams.zoneId.toString()
            )
            add(
                "appVer",
                videoAdParams.appVer
            )
            // dId is left out entirely when deviceId is null.
            videoAdParams.deviceId?.let {
                add(
                    "dId",
                    it
                )
            }
            // An empty tag list adds no tags parameter; tags ["a","b"] become "a,b".
            if (videoAdParams.tags.isNotEmpty()) {
                add(
                    "tags",
                    videoAdParams.tags.joinToString(",")
                )
            }
            // The OS version goes inside custParams as a key=value pair, so osVersion "14" sends
            // "osVer=14".
            add(
                "custParams",
                "osVer=${videoAdParams.osVersion}"
            )
            videoAdParams.additionalParams.forEach {
                add(
                    it.key,
                    it.value
                )
            }
            videoAdParams.itemAdditionalParams.forEach {
                add(
                    it.key,
                    it.value
                )
            }
        }
    }
}
