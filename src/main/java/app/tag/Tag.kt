/*
 * Holds one tag's name and its two flags as a serializable value. Equality, hash and text form all
 * use all three fields.
 */
package app.tag

import java.io.Serializable

class Tag(
    val name: String,
    val isNicodicArticleExists: Boolean,
    val isLocked: Boolean
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false

        if (this.name != other.name) return false
        if (this.isNicodicArticleExists != other.isNicodicArticleExists) return false
        if (this.isLocked != other.isLocked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = this.name.hashCode()
        // Each flag adds 1 or 0 after a multiply by 31; with a name hash h and the flags true and
        // false, the hash is (h*31+1)*31.
        result = result * 31 + (if (this.isNicodicArticleExists) 1 else 0)
        result = result * 31 + (if (this.isLocked) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Tag(" +
                "name=${this.name}, " +
                "isNicodicArticleExists=${this.isNicodicArticleExists}, " +
                "isLocked=${this.isLocked}" +
                ")"
    }
}
