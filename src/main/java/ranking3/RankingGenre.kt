/*
 * Holds a ranking genre's key and label as a serializable value. Equality and hash use both
 * fields, so two genres with the same key but different labels are not equal.
 */
package ranking3

import java.io.Serializable

class RankingGenre(val key: String, val label: String) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is RankingGenre)
            return false
        if (key != other.key)
            return false
        if (label != other.label)
            return false
        return true
    }

    override fun hashCode(): Int{
        var result = key.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String{
        return "RankingGenre(key=$key, label=$label)"
    }
}
