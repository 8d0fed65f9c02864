/*
 * Reads three required string fields into WatchIdentifiers. JSONObject.getString throws
 * JSONException when any key is missing.
 */
package app.watch

import org.json.JSONObject

class WatchIdentifiersParser {
    fun parse(jsonObject: JSONObject): WatchTrackingInfo = WatchIdentifiers(
        nicosid = jsonObject.getString("nicosid"),
        watchId = jsonObject.getString("watchId"),
        dorveToId = jsonObject.getString("dorveToId")
    )
}
