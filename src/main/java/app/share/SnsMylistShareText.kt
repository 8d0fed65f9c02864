/*
 * Formats a mylist share post as the message, the base URL with the mylist id appended as the
 * mylist parameter, and two hashtags.
 */
package app.share

import commonutil.UrlUtils

data class SnsMylistShareText(
    val message: String,
    val mylistId: Long,
    val baseUrl: String
) : SnsShareText {
    override val text = "$message ${UrlUtils.appendParam(baseUrl, "mylist", mylistId.toString())} #ボカコレ #playlist"
}
