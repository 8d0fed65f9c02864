/*
 * Turns a watch-later API response into a Mylist. parse reads the watchLater object under data and
 * maps each element of its items array to a MylistItem, with a Video only when the item has one.
 * It then builds the Mylist from the response's totalCount, hasNext and hasInvisibleItems, and
 * fixed values for the other constructor arguments. A JSONException raised inside the try is
 * rethrown as JsonParseException.
 */
package app.watchlater

import app.api.JsonParser
import app.client.mapObjects
import app.uservideos.Video
import app.uservideos.VideoParser
import commonutil.JsonUtils
import commonutil.TimePointUtils
import mylist2.ItemStatusParser
import mylist2.Mylist
import mylist2.MylistItem
import mylist2.DefaultSortKey as MylistSortKey
import mylist2.SortOrder
import org.json.JSONException
import org.json.JSONObject
import errors.JsonParseException

// あとでみるのパーサー
class WatchLaterParser : JsonParser<Mylist> {

  override fun parse(jsonObject: JSONObject): Mylist {
    // This lookup sits before the try, so a missing data or watchLater object throws JSONException
    // directly rather than as JsonParseException.
    val watchLaterObject = jsonObject.getJSONObject("data").getJSONObject("watchLater")
    try {
      // Sort key and order are always ADDED_AT descending here, whatever sortKey and sortOrder the
      // caller sent to the API.
      val sortKey = MylistSortKey.ADDED_AT
      val sortOrder = SortOrder.DESC
      val totalCount = watchLaterObject.getLong("totalCount")
      val hasNext = watchLaterObject.getBoolean("hasNext")
      val itemsArray = watchLaterObject.getJSONArray("items")
      // あとで見る一件の項目をJSONからMylistItemへマッピング
      val items = itemsArray.mapObjects {
        val itemId = it.getLong("itemId")
        val watchId = it.getString("watchId")
        val memo = it.getString("memo")
        val decoratedMemoHtml = it.getString("decoratedMemoHtml")
        val status = ItemStatusParser().parse(it)
        val addedAtString = it.getString("addedAt")
        val addedAt = TimePointUtils.parseRfc3339(addedAtString)
        var video: Video? = null
        // When this yields null, the item keeps a null video instead of failing the whole parse.
        val videoDic = JsonUtils.optJSONObject(it, "video")
        if (videoDic != null) {
          video = VideoParser().parse(videoDic)
        }
        MylistItem(
          itemId,
          watchId,
          memo,
          decoratedMemoHtml,
          status,
          addedAt,
          video
        )
      }
      val hasInvisibleItems = watchLaterObject.getBoolean("hasInvisibleItems")
      return Mylist(
        0,
        false,
        "",
        "",
        "",
        sortKey,
        sortOrder,
        totalCount,
        hasNext,
        items,
        null,
        hasInvisibleItems,
        0,
        false
      )
    } catch (e: JSONException) {
      throw JsonParseException(e)
    }
  }
}
