/*
 * Builds playback data for a ranking list and opens the player with it. The launch source decides
 * what is recorded. From the ranking screen, the genre, tag, term and filters are recorded. From
 * the home ranking frame, only the home section and a single starting video are recorded. An empty
 * media list opens nothing.
 */
package ranking5

import androidx.fragment.app.FragmentActivity
import app.highlight2.PlaySource
import app.home.settings.HomeSectionType
import app.uservideos.Video
import app.dorveto.ViewingSource
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.player.PlayerFragment
import app.playhistory.PlaySource as PlaySource2
import ranking3.RankingGenre
import ranking3.RankingTerm
import ranking3.TermMapper
import stats.period.Period

class RankingPlaybackLauncher {
    enum class LaunchSource {
        RANKING_SCREEN,
        HOME_SCREEN_RANKING_FRAME,
    }

    @Suppress("LongParameterList")
    fun launch(
        mediaIds: List<String>,
        aggregationParam: RankingAggregationParam,
        term: RankingTerm?,
        option: PlaySource.Option,
        video: Video?,
        category: RankingGenre?,
        query: String?,
        titleSuffix: String,
        source: LaunchSource,
        fragmentActivity: FragmentActivity,

        ) {
        if (mediaIds.isEmpty()) {
            return
        }

        // A missing term falls back to the hour term, and its code falls back to the hour period's
        // code, so both recorded sources carry a term.
        val newTerm = term ?: RankingTerm.HOUR
        val termCode = term?.let { TermMapper.toTermPeriod(it).code } ?: Period.HOUR.code

        val viewingSource: ViewingSource
        val playSource: PlaySource2

        when (source) {
            LaunchSource.RANKING_SCREEN -> {
                viewingSource =
                    ViewingSource.RankingOthers(aggregationParam.genre, aggregationParam.tag, termCode)

                val rankingSource = PlaySource2.Ranking.create(newTerm, category, query)
                playSource = rankingSource
            }
            LaunchSource.HOME_SCREEN_RANKING_FRAME -> {
                viewingSource = ViewingSource.Home(HomeSectionType.RANK)

                // Uses the tapped video when one is given, otherwise the first media id, which
                // exists because of the empty check above.
                playSource = PlaySource2.Single(video?.videoId ?: mediaIds.first())
            }
        }

        // With no category, the title is just titleSuffix.
        val categoryName = category?.label ?: ""
        val title = categoryName + titleSuffix
        val setListSource =
            PlaySource.SetListSource.Ranking(video?.videoId, title, mediaIds)
        val playSourceData =
            PlaySource(setListSource, option, viewingSource, playSource)


        TabNavigator.replacePlayer(fragmentActivity, PlayerFragment.newInstance(playSourceData))
    }

}
