/*
 * Contract for fetching highlights for several video ids, which VideoHighlightApi fulfills over
 * HTTP.
 */
package app.highlight

interface VideoHighlightSource {

    fun fetchHighlights(
        videoIds: List<String>,
        flushCache: Boolean
    ): List<VideoHighlight>
}
