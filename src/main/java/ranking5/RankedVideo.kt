/*
 * Pairs a video with its position in a ranking, with equality and hash over both fields, so the
 * same video at a different rank compares unequal.
 */
package ranking5

import app.uservideos.Video

class RankedVideo(val rank: Int, val video: Video) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RankedVideo) return false

        if (rank != other.rank) return false
        if (video != other.video) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rank
        result = 31 * result + video.hashCode()
        return result
    }

    override fun toString(): String {
        return "RankedVideo(rank=$rank, video=$video)"
    }
}
