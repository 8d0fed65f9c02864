/*
 * Turns a whole response into a PlaylistContent. Items, id and meta are all read from the data
 * object, so any missing field throws JSONException.
 */
package playlist2

import app.api.JsonParser
import org.json.JSONObject

public class PlaylistParser : JsonParser<Playlist> {

    override fun parse(jsonObject: JSONObject): Playlist {
        val idParser = PlaylistIdParser()
        val metaParser = PlaylistMetaParser()
        val itemParser = PlaylistItemParser()

        val data = jsonObject.getJSONObject("data")
        val itemsArray = data.getJSONArray("items")
        val items = mutableListOf<PlaylistItem>()
        // Array order is kept, so element i becomes list position i; an empty array gives an empty
        // list.
        for (i in 0 until itemsArray.length()) {
            val itemObj = itemsArray.getJSONObject(i)
            items.add(itemParser.parse(itemObj))
        }
        return PlaylistContent(
            id = idParser.parse(data),
            meta = metaParser.parse(data),
            items = items
        )
    }
}
