/*
 * Supplies ranking pages to a ViewPager2 from a list of ranking settings, one page per setting.
 * Fragments come from a shared cache keyed by position, so a page is built only when the cache has
 * none for it; trend settings get a trend page, all others a default ranking page. updateSettings
 * must run first: it stores the settings and an optional ranking id whose term the next built
 * non-trend page opens on. The find methods map a navigation target to a page index and return
 * null instead of -1.
 */
package ranking2

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import commonutil.Logger
import jp.solveren.melrotia.R
import ranking3.RankingSetting
import ranking3.RankingTerm
import ranking4.TrendRankingFragment
import ranking5.DefaultRankingFragment

internal class RankingPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle, private val fragmentHolder: RankingFragment.FragmentCache
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var settings: List<RankingSetting> = emptyList()
    private var pendingTargetRankingId: Int? = null

    override fun createFragment(position: Int): Fragment {
        return fragmentHolder.getOrCreate(position) {
            val setting = settings[position]
            Logger.logDebug("test", "genre key: ${setting.genre?.key} label: ${setting.genre?.label}")
            if (setting.isTrend) {
                TrendRankingFragment.newInstance()
            } else {
                // The pending ranking id is consumed by the next non-trend page that gets created.
                val term = pendingTargetRankingId?.let { targetRankingId ->
                    setting.rankingIdAndTerms.find { it.rankingId == targetRankingId }?.term
                }
                pendingTargetRankingId = null
                DefaultRankingFragment.newInstance(
                    ArrayList(setting.rankingIdAndTerms),
                    position,
                    setting.tag,
                    setting.genre,
                    term ?: setting.defaultTerm
                )
            }
        }
    }

    fun findPositionByGenreAndTag(genreKey: String?, tag: String?, term: RankingTerm?): Int? {
        return settings.indexOfFirst {
            when {
                // With neither genre key nor tag, the target means the trend page, and the term is
                // ignored.
                genreKey == null && tag == null -> it.isTrend
                else -> it.rankingIdAndTerms.any { rankingIdAndTerm -> rankingIdAndTerm.term == term } && it.genre?.key == genreKey && it.tag == tag
            }
        }.let { index ->
            if (index >= 0) index else null
        }
    }

    fun findDefaultPosition(): Int? = settings.indexOfFirst { it.isDefaultPage }.let { position ->
            if (position >= 0) position else null
        }

    override fun getItemCount(): Int {
        return settings.size
    }

    fun findPositionByRankingId(rankingId: Int): Int? {
        // If several settings contain the id, the first one wins.
        return settings.indexOfFirst { it.rankingIdAndTerms.any { rankingIdAndTerm -> rankingIdAndTerm.rankingId == rankingId } }.let { index ->
            if (index >= 0) index else null
        }
    }

    fun findPositionForTarget(rankingPageTarget: RankingViewModel.RankingKey?): Int? {
        return when (rankingPageTarget) {
            // With no target, the page flagged as the default is chosen.
            null -> findDefaultPosition()
            is RankingViewModel.RankingKey.RankingGenreAndTerm -> findPositionByGenreAndTag(rankingPageTarget.genre?.key, rankingPageTarget.tag, rankingPageTarget.term)
            is RankingViewModel.RankingKey.RankingId -> findPositionByRankingId(rankingPageTarget.id)
        }
    }

    fun getTitle(position: Int, context: Context?): String? {
        val setting = settings.getOrNull(position) ?: return null
        return when {
            // A trend page's title needs a context and is null without one; other pages prefer the
            // tag over the genre label.
            setting.isTrend -> context?.getString(R.string.ranking_trend)
            else -> setting.tag ?: setting.genre?.label
        }
    }

    fun updateSettings(settings: List<RankingSetting>, pendingTargetRankingId: Int?) {
        // The pending id is stored before the insert notice, so fragments created for the new
        // pages can already use it.
        this.pendingTargetRankingId = pendingTargetRankingId
        this.settings = settings
        notifyItemRangeInserted(0, settings.size)
    }
}
