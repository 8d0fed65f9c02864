package mylist2

import app.api.JsonParser
import exception.ApiException
import org.json.JSONException
import org.json.JSONObject

class DefaultSortKeyParser : JsonParser<PlayerViewModel> {
    override fun parse(jsonObject: JSONObject): PlayerViewModel {
        // Only JSONException, such as a missing key, is wrapped in ApiException here.
        return try {
            PlayerViewModel.resolve(jsonObject.getString("defaultSortKey"))
        } catch (e: JSONException) {
            throw ApiException(e)
        }
    }
}
