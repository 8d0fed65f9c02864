/*
 * Describes the store review alert frame, whose columns are all ReviewAlertColumn values in
 * declaration order, and converts it into a Frame.
 */
package app.review

import io.Frame

enum class ReviewAlertFrame(
    val frameName: String,
    val columns: List<ReviewAlertColumn>
){
    STORE_REVIEW_ALERT("melrotia-store-review-alert", ReviewAlertColumn.values().toList());

    fun toFrame(): Frame {
        return Frame(
            name = frameName,
            columnList = columns.map { it.toFrameColumn() }
        )
    }
}
