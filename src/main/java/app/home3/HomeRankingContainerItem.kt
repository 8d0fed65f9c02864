/*
 * Holds one ranking's identity, its setting and the videos shown for it.
 */
package app.home3

import app.uservideos.Video
import ranking3.RankingSetting

data class HomeRankingContainerItem(
    val rankingSpecifier: HomeRankingContainerRankingSpecifier,
    val rankingSetting: RankingSetting,
    val videoList: List<Video>,
)
