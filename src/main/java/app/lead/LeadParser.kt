/*
 * Builds LeadData from JSON. parseLead reads the required isDisabled boolean and passes an
 * optional tagRelatedLead object to parseTagRelatedLead, which requires the string fields id, url
 * and title. A missing required key surfaces to the caller as a JSONException.
 */
package app.lead

import commonutil.JsonUtils
import org.json.JSONException
import org.json.JSONObject

class LeadParser {
    @Throws(JSONException::class)
    fun parseTagRelatedLead(jsonObject: JSONObject): Lead.TagRelatedLeadBase {
        val id: String = jsonObject.getString("id")
        val url: String = jsonObject.getString("url")
        val title: String = jsonObject.getString("title")

        return LeadData.TagRelatedLead(id, url, title)
    }

    @Throws(JSONException::class)
    fun parseLead(jsonObject: JSONObject): Lead {
        val isDisabled: Boolean
        val tagRelatedLead: Lead.TagRelatedLeadBase?

        isDisabled = jsonObject.getBoolean("isDisabled")
        // When JsonUtils.optJSONObject returns null, the tag-related lead stays null instead of
        // causing a failure.
        tagRelatedLead = JsonUtils.optJSONObject(jsonObject, "tagRelatedLead")?.let { parseTagRelatedLead(it) }

        return LeadData(isDisabled, tagRelatedLead)
    }
}
