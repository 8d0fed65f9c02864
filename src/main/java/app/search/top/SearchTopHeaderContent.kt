/*
 * Immutable model for the search-top header, with an identity check used by the header adapter's
 * diffing and a factory for a hidden, empty header.
 */
package app.search.top

import io.Link
import bravano.track.BravanoTrackInfo

data class SearchTopHeaderContent(
    val imageUrl: String?,
    val link: Link?,
    val isDisplayPickupArea: Boolean,
    val bravanoTrackInfo: BravanoTrackInfo?
) {

    fun isSameContentAs(anotherContent: SearchTopHeaderContent): Boolean {
        // Both null chains compare equal, so two contents without tracking info and with the same
        // flag count as the same.
        return anotherContent.isDisplayPickupArea == isDisplayPickupArea &&
                anotherContent.bravanoTrackInfo?.bravanoActionTracker?.itemId == bravanoTrackInfo?.bravanoActionTracker?.itemId
    }

    companion object {
        /**
         * isDisplayPickupArea is false, so the holder hides the pickup area.
         */
        fun createEmpty(): SearchTopHeaderContent = SearchTopHeaderContent(
            imageUrl = null,
            link = null,
            isDisplayPickupArea = false,
            bravanoTrackInfo = null
        )
    }
}
