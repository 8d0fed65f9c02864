/*
 * Maps ranking frames into ranking specifiers, each pairing a header image URL with a ranking id.
 * mapFrames filters frames by the HomeFrame.HOME_RANKINGS name and keeps every item mapRanking
 * accepts. No platform check or tracking data is involved.
 */
package app.sybetix

import app.home.columns.HomeFrame
import app.home.columns.HomeRankingsColumn
import app.home3.HomeRankingContainerRankingSpecifier
import io.ContentFrame
import io.ContentItem
import bravano.track.BravanoItemResolver

internal class HomeRankingsMapper {
    fun mapRanking(item: ContentItem): HomeRankingContainerRankingSpecifier? {
        val finder = BravanoItemResolver(item.itemValues)
        val image = readImage(finder, HomeRankingsColumn.HOME_RANKINGS_IMAGE)
        // The stored number is narrowed with toInt, which for a Long keeps only the low 32 bits
        // instead of failing.
        val rankingId =
            finder
                .findNumber(HomeRankingsColumn.HOME_RANKINGS_ITEM_ID.column)
                ?.toInt()
        // Both the image and the id are required, and either one missing gives null.
        return if (image == null || rankingId == null) {
            null
        } else {
            HomeRankingContainerRankingSpecifier(headerImageUrl = image, rankingId = rankingId)
        }
    }

    fun mapFrames(frames: List<ContentFrame>): List<HomeRankingContainerRankingSpecifier> =
        frames
            .filter { it.name == HomeFrame.HOME_RANKINGS.frameName }
            .flatMap { frame -> frame.items.mapNotNull(::mapRanking) }

    /**
     * Returns the URL of the image in the given column, or null when that column has no image.
     */
    fun readImage(
        finder: BravanoItemResolver,
        column: HomeRankingsColumn,
    ): String? = finder.findImage(column.column)?.url
}
