/*
 * Marker interfaces for leads and their tag-related payloads; neither declares any members.
 */
package app.lead

interface Lead {
    interface TagRelatedLeadBase
}
