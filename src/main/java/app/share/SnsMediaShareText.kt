/*
 * Formats a media share post as the message, the media URL built from the environment base, and
 * hashtags that include the media id.
 */
package app.share

import api.EnvironmentSetting
import commonutil.UrlUtils

data class SnsMediaShareText(
    val message: String,
    val mediaId: String,
    val environmentSetting: EnvironmentSetting
) : SnsShareText {
    override val text = "$message ${UrlUtils.joinPath(environmentSetting.mediaShareBaseUrl, mediaId)} #$mediaId #nowplaying #ボカコレ"
}
