/*
 * Holds one page of muted owners with count, maximum and an optional next string, as built by
 * MuteParser.
 */
package app.mute3

import owner.LegacyOwner

data class MutePage constructor(
    val count: Int,
    val maximum: Int,
    val next: String?,
    val items: List<LegacyOwner>
) {
    override fun toString(): String {
        return "NvMuteProvider(count=$count, maximum=$maximum, next=$next, items=$items)"
    }
}
