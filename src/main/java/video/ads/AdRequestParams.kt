/*
 * A plain VideoAdParams implementation that only holds the values given to its constructor.
 */
package video.ads

class AdRequestParams(
    override val zoneId: Int,
    override val appVer: String,
    override val deviceId: String?,
    override val tags: List<String>,
    override val osVersion: String,
    override val additionalParams: Map<String, String>,
    override val itemAdditionalParams: Map<String, String>
) : VideoAdParams
