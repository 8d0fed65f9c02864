/*
 * Holds twelve optional Long priorities, one per named home section, each of which may be null;
 * this class only carries the values and compares none of them.
 */
package app.home.settings

data class HomeSectionPriority(
    val playHistoryPriority: Long?,
    val recommendVideoPriority: Long?,
    val homePickUpPriority: Long?,
    val trendWorkPriority: Long?,
    val trendMylistPriority: Long?,
    val trendUserPriority: Long?,
    val twitterMylistPriority: Long?,
    val homeRankingPriority: Long?,
    val homeEventNewsPriority: Long?,
    val homeEventContentsPriority: Long?,
    val homePastEventPriority: Long?,
    val homeMusicVideoPriority: Long?
)
