package owner

import java.io.Serializable

/**
 * Owner (user or channel) as the API returns it. id, name and iconUrl are null for a hidden
 * owner.
 */
data class LegacyOwner(
    val type: MutedItemType,
    val id: String?,
    val name: String?,
    val iconUrl: String?
) : Serializable
