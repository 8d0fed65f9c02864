package search2

import app.uservideos.Video
import app.video.waku.Waku
import genre.Genre
import obvilix.ObviLixResponse

/**
 * obviLixGroups is null when the response has no ad groups, and a list (possibly empty) when it
 * does.
 */
data class SearchResult(
        val searchId: String,
        val keyword: String?,
        val tag: String?,
        val genres: List<Genre>,
        val totalCount: Int,
        val hasNext: Boolean,
        val videoList: List<Video>,
        val obviLixGroups: List<ObviLixResponse>?,
        val suggestedVideo: Video?,
        val waku: Waku
)
