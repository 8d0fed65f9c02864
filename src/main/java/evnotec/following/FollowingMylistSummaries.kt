/*
 * Holds the follow limit and the parsed list of followed mylists from one response, and compares
 * instances by value over both fields.
 */
package evnotec.following

class FollowingMylistSummaries(
        private val followLimit: Int,
        val summaries: List<FollowingMylistSummary>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowingMylistSummaries) return false
        if (followLimit != other.followLimit) return false
        if (summaries != other.summaries) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination so that equal instances always give equal
        // hashes.
        var result = followLimit
        result = 31 * result + summaries.hashCode()
        return result
    }

    override fun toString(): String {
        return "NvFollowingMylistSummaries(followLimit=$followLimit, summaries=$summaries)"
    }
}
