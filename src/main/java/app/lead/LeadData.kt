/*
 * Lead implementation carrying a disabled flag and an optional tag-related lead made of an id, a
 * URL and a title.
 */
package app.lead

class LeadData(
        val isDisabled: Boolean,
        val tagRelatedLead: Lead.TagRelatedLeadBase?
) : Lead {
    class TagRelatedLead(
            val id: String,
            val url: String,
            val title: String
    ) : Lead.TagRelatedLeadBase
}
