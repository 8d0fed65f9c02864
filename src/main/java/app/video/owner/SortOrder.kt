/*
 * Ascending or descending order, converted one-to-one from mylist2.SortOrder.
 */
package app.video.owner

enum class SortOrder {
    ASC,
    DESC;

    companion object {
        fun fromNvSortOrder(nvSortOrder: mylist2.SortOrder) = when(nvSortOrder) {
            mylist2.SortOrder.ASC -> ASC
            mylist2.SortOrder.DESC -> DESC
        }
    }
}
