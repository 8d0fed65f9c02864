/*
 * Holds one watch-tracking event and turns it into the JSON string that is stored and later
 * uploaded. toJson always writes the event type code, the zoned time, both ids and a fixed
 * contentType, then adds counters and extra parameters only when they apply.
 */
package app.dorveto

import commonutil.TimePointUtils
import timestamp.Timestamp
import org.json.JSONObject

data class DorveToParams(
        val eventType: EventType,
        private val eventOccurredAt: Timestamp,
        val dorveToId: String,
        val contentId: String,
        val watchMilliseconds: Long?,
        val endCount: Int?,
        val additionalParameters: AdditionalParameters?
) {
    fun getEventOccurredAt(): Timestamp {
        return eventOccurredAt
    }

    fun toJson(): String {
        val json = JSONObject()
        json.put("eventType", eventType.code)
        json.put("eventOccurredAt", TimePointUtils.formatWithZone(eventOccurredAt))
        json.put("dorveToId", dorveToId)
        json.put("contentId", contentId)
        json.put("contentType", "video")

        // Only SWITCH events carry watch time and end count. For START and IMPRESSION these keys
        // are left out even if values were passed.
        if (eventType == EventType.SWITCH) {
            json.put("watchMilliseconds", watchMilliseconds)
            json.put("endCount", endCount)
        }

        if (additionalParameters != null) {
            json.put("additionalParameters", additionalParameters.toJson())
        }

        return json.toString()
    }
}
