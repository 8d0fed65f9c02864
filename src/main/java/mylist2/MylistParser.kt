/*
 * Parses the data.mylist object of a mylist response into a Mylist and reads isPublic from the
 * JSON. MylistFallbackParser does the same work but forces isPublic to true.
 */
package mylist2

import app.api.JsonParser
import app.client.mapObjects
import commonutil.JsonUtils
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject
import owner.LegacyOwnerParser

class MylistParser : JsonParser<Mylist> {

    override fun parse(jsonObject: JSONObject): Mylist {
        // This lookup and the sort key and order parsing sit outside the try, so their
        // JSONException is not wrapped in ApiException.
        val mylist = jsonObject.getJSONObject("data").getJSONObject("mylist")
        val defaultSortKey = DefaultSortKeyParser().parse(mylist)
        val defaultSortOrder = SortOrderParser().parse(mylist)
        val itemParser = MylistItemParser()

        return try {
            // Each element of items is parsed with the single MylistItemParser created above.
            val items = mylist.getJSONArray("items").mapObjects { itemParser.parse(it) }
            val id = mylist.getLong("id")
            val isPublic = mylist.getBoolean("isPublic")
            val name = mylist.getString("name")
            val description = mylist.getString("description")
            val decoratedDescriptionHtml = mylist.getString("decoratedDescriptionHtml")
            val totalCount = mylist.getLong("totalItemCount")
            val hasNext = mylist.getBoolean("hasNext")
            val owner = LegacyOwnerParser.parse(mylist.getJSONObject("owner"))
            val hasInvisibleItems = mylist.getBoolean("hasInvisibleItems")
            // Only followerCount may be absent, and it then becomes 0; a missing required key
            // throws JSONException, which the catch turns into ApiException.
            val followerCount = JsonUtils.optLong(mylist, "followerCount") ?: 0
            val isFollowing = mylist.getBoolean("isFollowing")
            Mylist(
                id,
                isPublic,
                name,
                description,
                decoratedDescriptionHtml,
                defaultSortKey,
                defaultSortOrder,
                totalCount,
                hasNext,
                items,
                owner,
                hasInvisibleItems,
                followerCount,
                isFollowing
            )
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }

}
