/*
 * Parses the data.mylist object of a mylist response into a Mylist. Items are collected one by one
 * with MylistItemParser, and the owner is parsed with LegacyOwnerParser. Unlike MylistParser, it
 * never reads isPublic and always marks the list public.
 */
package mylist2

import app.api.JsonParser
import commonutil.JsonUtils
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject
import owner.LegacyOwnerParser

class MylistFallbackParser : JsonParser<Mylist> {

    override fun parse(jsonObject: JSONObject): Mylist {
        // This lookup and the sort key and order parsing run before the try, so a missing data or
        // mylist object surfaces as a plain JSONException rather than ApiException.
        val mylist = jsonObject.getJSONObject("data").getJSONObject("mylist")
        val defaultSortKey = DefaultSortKeyParser().parse(mylist)
        val defaultSortOrder = SortOrderParser().parse(mylist)
        val itemParser = MylistItemParser()

        return try {
            val items = ArrayList<MylistItem>()
            val itemsArray = mylist.getJSONArray("items")
            // Items keep their array order, and one malformed item aborts the whole parse.
            for (i in 0 until itemsArray.length()) {
                val item = itemsArray.getJSONObject(i)
                items.add(itemParser.parse(item))
            }
            val id = mylist.getLong("id")
            val isPublic = true
            val name = mylist.getString("name")
            val description = mylist.getString("description")
            val decoratedDescriptionHtml = mylist.getString("decoratedDescriptionHtml")
            val totalCount = mylist.getLong("totalItemCount")
            val hasNext = mylist.getBoolean("hasNext")
            val owner = LegacyOwnerParser.parse(mylist.getJSONObject("owner"))
            val hasInvisibleItems = mylist.getBoolean("hasInvisibleItems")
            // Only followerCount may be absent, in which case it defaults to 0; the get calls
            // throw when their key is missing.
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
            // Any JSONException raised inside the try reaches callers wrapped in ApiException.
            throw ApiException(e)
        }
    }

}
