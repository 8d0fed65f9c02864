/*
 * Data holder of four nullable strings: a title, plus the text, image URL and URL of a "more"
 * element.
 */
package app.home.content

data class EventModeContentParams(
    val title: String?,
    val moreText: String?,
    val moreImageUrl: String?,
    val moreUrl: String?
)
