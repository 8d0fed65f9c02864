/*
 * Value type for one fetched ranking page: the setting it was ranked under, its videos in response
 * order, and whether a next page exists, with equality over all three.
 */
package app.melrotia

import app.uservideos.Video

class MelroTiaRanking(
    val setting: MelroTiaDefaultRankingSetting,
    val videos: List<Video>,
    val hasNext: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MelroTiaRanking) return false
        if (setting != other.setting) return false
        if (videos != other.videos) return false
        if (hasNext != other.hasNext) return false
        return true
    }

    override fun hashCode(): Int {
        val hash = setting.hashCode() * 31 + videos.hashCode()
        val flag = hasNext
        // hasNext adds 1 or 0 after the setting and video hashes.
        return hash * 31 + (if (flag) 1
        else 0)
    }

    override fun toString(): String {
        return "MelroTiaRanking(setting=$setting, videos=$videos, hasNext=$hasNext)"
    }
}
