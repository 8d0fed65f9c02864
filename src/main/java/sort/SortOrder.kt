/*
 * Maps ascending and descending order one-to-one onto the API's SortOrder.
 */
package sort

import app.api.SortOrder as ApiSortOrder

enum class SortOrder {
    ASC,
    DESC;

    companion object {
        fun toApiSortOrder(sortOrder: SortOrder): ApiSortOrder = when (sortOrder) {
            ASC -> ApiSortOrder.ASC
            DESC -> ApiSortOrder.DESC
        }
    }
}
