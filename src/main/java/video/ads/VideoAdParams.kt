/*
 * Parameters for one ad request, which AdRequestBuilder turns into query values.
 */
package video.ads

interface VideoAdParams {
    val zoneId: Int
    val appVer: String
    val deviceId: String?
    val tags: List<String>
    val osVersion: String
    val additionalParams: Map<String, String>
    val itemAdditionalParams: Map<String, String>
}
