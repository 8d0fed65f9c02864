/*
 * Sorts custom order entries ascending by customSortOrder, using compareValues, which places null
 * first.
 */
package app.playlist

import kotlin.comparisons.compareValues

class ItemOrderComparator : Comparator<PlaylistItemCustomSortOrder> {
    override fun compare(a: PlaylistItemCustomSortOrder, b: PlaylistItemCustomSortOrder): Int {
        return compareValues(a.customSortOrder, b.customSortOrder)
    }
}
