/*
 * Value type for one followed mylist: its id, its status, and a summary that is null when the
 * entry came without a detail object. Equality and hashing cover all three fields.
 */
package evnotec.following

import mylist2.MylistSummary

class FollowingMylistSummary(
        val id: Long,
        val status: MylistStatus,
        val summary: MylistSummary?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowingMylistSummary) return false
        if (id != other.id) return false
        if (status != other.status) return false
        if (summary != other.summary) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        // A null summary counts as 0, so entries without detail still hash in step with equals.
        result = 31 * result + (summary?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NvFollowingMylistSummary(id=$id, status=$status, summary=$summary)"
    }
}
