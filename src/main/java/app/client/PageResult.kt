/*
 * Holds one page of results with its page number, total count and next-page flag, and is
 * Serializable.
 */
package app.client

import java.io.Serializable

class PageResult<out T>(
    val items: List<T>,
    val page: Long,
    val total: Long,
    val hasNext: Boolean
) : Serializable {
    /**
     * Compares items, page and total only; hasNext is left out here and in hashCode, so pages
     * differing only in that flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false
        val otherResult = other as PageResult<*>
        if (items != otherResult.items) return false
        if (page != otherResult.page) return false
        if (total != otherResult.total) return false
        return true
    }

    /**
     * Each Long is folded to an Int by xoring its high 32 bits into the low ones.
     */
    override fun hashCode(): Int {
        val hash = (items.hashCode() + 31) * 31
        return (hash + (page xor page.ushr(32)).toInt()) * 31 + (total xor total.ushr(32)).toInt()
    }
}
