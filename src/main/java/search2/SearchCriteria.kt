/*
 * Serializable set of video search parameters: text and tag, genres, sort, paging, duration and
 * registration-date bounds, and a channel listing filter. It is built either directly with every
 * value or through Builder. Builder takes sort and paging in its constructor, starts the optional
 * fields as null, and defaults channelVideoListingStatus to FilterMode.INCLUDED.
 */
package search2

import filter.FilterMode
import java.io.Serializable

class SearchCriteria(
    val keyword: String?,
    val tag: String?,
    val genres: String?,
    val sortKey: VideoSortKey,
    val sortOrder: SortOrder,
    val pageSize: Int,
    val page: Int,
    val minDuration: Int?,
    val maxDuration: Int?,
    val minRegisteredAt: String?,
    val maxRegisteredAt: String?,
    val channelVideoListingStatus: FilterMode
) : Serializable {

    private constructor(builder: Builder) : this(builder.keyword, builder.tag, builder.genres, builder.sortKey, builder.sortOrder, builder.pageSize, builder.page, builder.minDuration, builder.maxDuration, builder.minRegisteredAt, builder.maxRegisteredAt, builder.channelVideoListingStatus)

    class Builder(val sortKey: VideoSortKey, val sortOrder: SortOrder, val pageSize: Int, val page: Int) {

        var keyword: String? = null
        var tag: String? = null
        var genres: String? = null
            private set
        var minDuration: Int? = null
            private set
        var maxDuration: Int? = null
            private set
        var minRegisteredAt: String? = null
            private set
        var maxRegisteredAt: String? = null
            private set
        var channelVideoListingStatus = FilterMode.INCLUDED
            private set

        // Copies the builder's current values through the private constructor, so changing the
        // builder afterwards does not alter the built criteria.
        fun build() = SearchCriteria(this)

    }

    companion object

}
