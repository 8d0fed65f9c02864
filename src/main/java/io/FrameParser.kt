/*
 * Turns the frames JSON from the API into ContentFrame objects. parseFrames walks data.frames, and
 * parseFrame matches each entry to a requested Frame definition by name and builds its items.
 * ItemValueParser then reads each item's values in the order of that definition's columns,
 * dispatching on column type. JSON errors are absorbed at two levels: a bad column empties one
 * item, which is then dropped, while an error outside the items empties the whole result.
 */
package io

import app.client.mapObjects
import commonutil.JsonUtils
import commonutil.Logger
import org.json.JSONException
import org.json.JSONObject

object FrameParser {
    val TAG: String = FrameParser::class.java.simpleName

    /**
     * Any JSONException that escapes parseFrame is caught here and yields an empty list, so a
     * frame name absent from bravanoFrameNames discards every frame in the response. Other causes
     * include a missing "data" key. Frames with an error status come back null and are filtered
     * out.
     */
    fun parseFrames(bravanoFrameNames: List<Frame>, jsonObject: JSONObject): List<ContentFrame> {
        return try {
            jsonObject.getJSONObject("data")
                .getJSONArray("frames")
                .mapObjects { frame -> parseFrame(bravanoFrameNames, frame) }
                .filterNotNull()
        } catch(err: JSONException) {
            emptyList()
        }
    }

    /**
     * Takes the first definition whose name matches, so duplicates after it are ignored. Throwing
     * JSONException makes parseFrames treat an unmatched name like malformed JSON.
     */
    fun findFrame(name: String, bravanoFrameNameAndColumns: List<Frame>): Frame {
        return bravanoFrameNameAndColumns.firstOrNull { it.name == name }
            ?: throw JSONException("frame names not found")
    }

    /**
     * Only 200 through 299 count as success: 204 gives false, while 199 and 302 give true.
     */
    fun isErrorStatus(statusCode: Int): Boolean {
        return statusCode >= 300 || statusCode < 200
    }

    /**
     * Returns null only for a frame whose status is outside 2xx. A frame with no "status" key and
     * one with a 2xx status are parsed the same way.
     */
    fun parseFrame(bravanoFrameNames: List<Frame>, frame: JSONObject): ContentFrame? {

        var ret: ContentFrame? = null
        if (!frame.has("status")) {
            val name = frame.getString("name")
            val frameDef = findFrame(name, bravanoFrameNames)
            val items = frame.getJSONArray("items")
                .mapObjects{ item ->
                    val itemId = item.getInt("itemId")
                    // Values are read per column of the definition, so keys in "values" that no
                    // column names are ignored.
                    val columnValues = ItemValueParser.parseColumns(frameDef.columnList, item.getJSONObject("values"))
                    // An empty list means some column failed, so the item is left out rather than
                    // kept with partial values. A definition with no columns also drops every
                    // item.
                    if(columnValues.isNotEmpty()) { ContentItem(itemId, columnValues) } else { null }
                }
                .filterNotNull()
            ret = ContentFrame(name, items)
        } else if (!isErrorStatus(frame.getInt("status"))) {
            val name = frame.getString("name")
            val frameDef = findFrame(name, bravanoFrameNames)

            val items = frame.getJSONArray("items")
                .mapObjects{ item ->
                    val itemId = item.getInt("itemId")
                    val columnValues = ItemValueParser.parseColumns(frameDef.columnList, item.getJSONObject("values"))
                    if(columnValues.isNotEmpty()) {
                        ContentItem(itemId, columnValues)
                    } else null
                }
                .filterNotNull()
            ret = ContentFrame(name, items)
        }
        return ret
    }

    object ItemValueParser {
        /**
         * The column's object must exist. A null from JsonUtils.optBoolean for "value" is replaced
         * by false.
         */
        fun parseBoolean(column: FrameColumn, values: JSONObject):  ColumnValue {
            return ColumnValue.createBoolean(column ,JsonUtils.optBoolean(values.getJSONObject(column.key), "value") ?: false)
        }

        fun parseImage(column: FrameColumn, values: JSONObject): ColumnValue {
            return ColumnValue.createImage(column, ImageValue(values.getJSONObject(column.key).getString("url")))
        }

        fun parseLink(column: FrameColumn, values: JSONObject): ColumnValue {
            val link = values.getJSONObject(column.key)
            // Link.Type.fromValue converts the "type" string. "origin" and "url" are required, and
            // a missing key throws JSONException, which parseColumns catches.
            val type = Link.Type.fromValue(link.getString("type"))
            return ColumnValue.createLink(column, Link(link.getString("origin"), link.getString("url"), type))
        }

        fun parseMylist(column: FrameColumn, values: JSONObject): ColumnValue {
            // The data sits under column.key and then "mylist". Every field is required except the
            // two thumbnail URLs read with optString, which gives a default instead of throwing.
            val json = values.getJSONObject(column.key).getJSONObject("mylist")
            return ColumnValue.createMylist(
                column,
                Mylist(json.getLong("id"), json.getString("name"), json.getInt("count"), json.getInt("public"), json.getLong("userId"), json.getString("nickname"), json.getString("url"), json.getJSONArray("videos").mapObjects { video: JSONObject ->
                    MylistVideo(video.getString("id"), video.getString("title"), video.getInt("commentCounter"), video.getInt("viewCounter"), video.getInt("mylistCounter"), video.getString("lastResBody"), video.getInt("lengthSeconds"), video.optString("largeThumbnailUrl"), video.optString("middleThumbnailUrl"), video.getString("thumbnailUrl"), video.getString("url"))
                })
            )
        }

        fun parseNumber(column: FrameColumn, values: JSONObject): ColumnValue {
            // Unlike parseBoolean, no default is applied, so the stored number can be null.
            return ColumnValue.createNumber(column, JsonUtils.optLong(values.getJSONObject(column.key), "value"))
        }

        fun parseText(column: FrameColumn, values: JSONObject): ColumnValue {
            // The text comes from the "context" key and is required.
            return ColumnValue.createText(column, values.getJSONObject(column.key).getString("context"))
        }

        // Any column that fails to parse drops the whole item (empty result).
        fun parseColumns(
            columnList: List<FrameColumn>,
            values: JSONObject,
        ): List<ColumnValue> {
            // Each column type has a branch, so the map returns one ColumnValue per column, in
            // columnList order, or nothing at all.
            return try {
                columnList.map{ column ->
                    when (column.columnType) {
                        FrameColumn.ColumnType.TEXT -> {
                            parseText(column, values)
                        }
                        FrameColumn.ColumnType.NUMBER -> {
                            parseNumber(column, values)
                        }
                        FrameColumn.ColumnType.BOOLEAN -> {
                            parseBoolean(column, values)
                        }
                        FrameColumn.ColumnType.LINK -> {
                            parseLink(column, values)
                        }
                        FrameColumn.ColumnType.IMAGE -> {
                            parseImage(column, values)
                        }
                        FrameColumn.ColumnType.VIDEO -> {
                            parseVideo(column, values)
                        }
                        FrameColumn.ColumnType.MYLIST -> {
                            parseMylist(column, values)
                        }
                    }
                }
            } catch (err: JSONException) {
                // Only JSONException is caught here; any other exception leaves parseFrames
                // uncaught.
                Logger.logDebug(TAG, "failed parse item: ${err.message}")
                emptyList()
            }
        }

        /**
         * Reads the nested "video" object, where only middleThumbnailUrl is optional. The counters
         * are passed as view, mylist and then comment count, matching the constructor's order.
         */
        fun parseVideo(column: FrameColumn, values: JSONObject): ColumnValue {
            val value = values.getJSONObject(column.key).getJSONObject("video")
            return ColumnValue.createVideo(
                column,
                Video(
                    value.getString("id"),
                    value.getString("title"),
                    value.getString("thumbnailUrl"),
                    value.optString("middleThumbnailUrl"),
                    value.getInt("viewCounter"),
                    value.getInt("mylistCounter"),
                    value.getInt("commentCounter"),
                    value.getInt("lengthSeconds"),
                    value.getString("startTime"),
                    value.getString("lastResBody"),
                    value.getString("url")

                )
            )
        }
    }
}
