/*
 * Reads the isPeakTime JSON flag into a PeakTime; getBoolean throws JSONException when the flag is
 * missing.
 */
package peak

import org.json.JSONObject

class PeakTimeParser {
    fun parse(jsonObject: JSONObject): PeakInfo =
            PeakTime(jsonObject.getBoolean("isPeakTime"))
}
