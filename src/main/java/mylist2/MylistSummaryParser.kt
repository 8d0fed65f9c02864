/*
 * Builds a MylistSummary from one summary object, mixing strict and lenient reads. id, isPublic,
 * both sort fields, itemsCount, createdAt and isFollowing must be present or a JSONException
 * escapes unwrapped, while the text fields, owner, sample items and follower count fall back to
 * defaults.
 */
package mylist2

import app.api.JsonParser
import app.client.getNullableInt
import app.client.mapObjects
import commonutil.TimePointUtils
import org.json.JSONObject
import owner.LegacyOwnerParser

class MylistSummaryParser : JsonParser<MylistSummary> {
    override fun parse(jsonObject: JSONObject): MylistSummary {
        val jsonArray = jsonObject.optJSONArray("sampleItems")
        // A missing sampleItems array gives an empty list; each present element gets its own
        // MylistItemParser.
        val sampleItems = jsonArray?.mapObjects { MylistItemParser().parse(it) } ?: emptyList()

        return MylistSummary(
            id = jsonObject.getLong("id"),
            name = jsonObject.optString("name"),
            description = jsonObject.optString("description"),
            decoratedDescriptionHtml = jsonObject.optString("decoratedDescriptionHtml"),
            isPublic = jsonObject.getBoolean("isPublic"),
            defaultSortKey = DefaultSortKey.resolve(jsonObject.getString("defaultSortKey")),
            defaultSortOrder = SortOrder.resolve(jsonObject.getString("defaultSortOrder")),
            itemsCount = jsonObject.getInt("itemsCount"),
            owner = jsonObject.optJSONObject("owner")?.let { LegacyOwnerParser.parse(it) },
            sampleItems = sampleItems,
            createdAt = TimePointUtils.parseRfc3339(jsonObject.getString("createdAt")),
            followerCount = jsonObject.getNullableInt("followerCount") ?: 0,
            isFollowing = jsonObject.getBoolean("isFollowing")
        )
    }
}
