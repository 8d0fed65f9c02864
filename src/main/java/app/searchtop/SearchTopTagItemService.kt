/*
 * Builds the tag feed items for the search top. Specified tags from lanreNorService come first,
 * and popular tags are fetched to fill the gaps only when fewer than 10 specified tags came back.
 * The merged list keeps the first item for each tag name and is capped at 10. Each kept tag is
 * then searched concurrently for a thumbnail, and awaitAll returns the items in the selected
 * order.
 */
package app.searchtop

import app.feed.FeedItem
import app.populartag.PopularTagService
import app.videosearch.VideoSearchService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import recommend.RecommendId
import search.SearchConfig
import lanrenor.LanreNorService
import bravano.track.BravanoTrackInfo

class SearchTopTagItemService(
  private val videoSearchService: VideoSearchService,
  private val popularTagService: PopularTagService,
  private val lanreNorService: LanreNorService
) {
  private suspend fun getPopularTags(): List<SearchTopTagItem.RecommendTagItem> {
    val recommendData = popularTagService.getPopularTags()
    return recommendData.contents.map { recommendContent ->
      SearchTopTagItem.RecommendTagItem(
        recommendContent.content, RecommendId(recommendData.recommendId, recommendContent.contentId)
      )
    }
  }

  private suspend fun getSpecifiedTags(): List<SearchTopTagItem.LanreNorItem> {
    val specifiedTags = lanreNorService.getSpecifiedTags()
    return specifiedTags.map { SearchTopTagItem.LanreNorItem(it.name, it.bravanoTrackInfo) }
  }

  /**
   * 検索トップに表示するタグの [FeedItem] のリストを生成します。
   */
  suspend fun getSearchTopTagItems(): List<FeedItem> {
    // Runs the whole assembly on the Default dispatcher, and each async child started below runs
    // concurrently inside this scope.
    return withContext(Dispatchers.Default) {
      val specifiedTags = getSpecifiedTags()

      val maxPopularTagCount = 10
      val maxTotalTagCount = 10
      // For example, with 4 specified tags the popular tags are fetched, but with 10 or more the
      // call is skipped, because take(10) would drop them anyway.
      val popularTags = if (specifiedTags.size >= maxPopularTagCount) {
        listOf()
      } else {
        getPopularTags()
      }

      // Specified tags come first, so distinctBy keeps a specified tag over a popular tag with the
      // same name.
      val mergedTagItems = specifiedTags + popularTags

      // 件数が満たない場合は人気タグで補う
      // また、ワクドキ☆に選ばれたタグと内容が重複した人気タグは削除する
      val selectedTags = mergedTagItems.distinctBy { it.tagName }.take(maxTotalTagCount)

      selectedTags.map {
        async {
          // 検索に失敗した場合はサムネイルなしの項目を返す
          val videoSearchResult = try {
            videoSearchService.search(
              it.tagName,
              SearchConfig(SearchConfig.SearchType.TAG, SearchConfig.SortType.VIEW_COUNT_DESC),
              false,
              1,
              1
            )
          } catch (e: Exception) {
            // Returning from the async block here gives the item a null thumbnail instead of
            // making awaitAll fail.
            return@async when (it) {
              is SearchTopTagItem.RecommendTagItem -> FeedItem.RecommendItem(
                it.tagName,
                null,
                it.recommendId
              )
              is SearchTopTagItem.LanreNorItem -> FeedItem.TrackItem(
                it.tagName,
                null,
                it.bravanoTrackInfo
              )
            }
          }
          // An empty video list also leaves the thumbnail null.
          val beforeChecked = videoSearchResult.videoList.firstOrNull()

          when (it) {
            is SearchTopTagItem.RecommendTagItem -> FeedItem.RecommendItem(
              it.tagName,
              beforeChecked?.listingThumbnailUrl,
              it.recommendId
            )
            is SearchTopTagItem.LanreNorItem -> FeedItem.TrackItem(
              it.tagName,
              beforeChecked?.listingThumbnailUrl,
              it.bravanoTrackInfo
            )
          }
        }
      }.awaitAll()
    }
  }

  /**
   * There are only two subclasses, so both when expressions are exhaustive without an else branch,
   * and each subclass maps to its own FeedItem kind.
   */
  sealed class SearchTopTagItem(val tagName: String) {
    class LanreNorItem(
      name: String,
      val bravanoTrackInfo: BravanoTrackInfo
    ) : SearchTopTagItem(name)
    class RecommendTagItem(name: String, val recommendId: RecommendId) : SearchTopTagItem(name)
  }

  companion object
}
