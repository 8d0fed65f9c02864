/*
 * Pairs a related mylist summary with a RecommendId.
 */
package app.mediadetail

import mylist2.MylistSummary
import recommend.RecommendId

data class MediaDetailRelatedContentItem(
    val content: MylistSummary,
    val recommendId: RecommendId
)
