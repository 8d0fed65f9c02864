/*
 * Maps the response's videos array to one VideoHighlight per entry, each with Highlight records
 * taken from startTime, endTime and sectionLength.
 */
package app.highlight

import app.client.mapObjects
import org.json.JSONObject

object VideoHighlightParser {

    fun parse(json: JSONObject): List<VideoHighlight> {
        val videos = json.getJSONArray("videos")
        return videos.mapObjects {
            val highlightsArray = it.getJSONArray("highlights")
            val videoId = it.getString("videoId")
            // Here it is the highlight object; videoId was read beforehand from the outer video
            // entry.
            val highlights = highlightsArray.mapObjects {
                Highlight(
                    startMs = it.getLong("startTime"),
                    endMs = it.getLong("endTime"),
                    durationMs = it.getLong("sectionLength")
                )
            }
            VideoHighlight(
                videoId = videoId,
                highlights = highlights
            )
        }
    }
}
