/*
 * Checks the ranking row of the home section view holder. Binding a PlayHistoryItem.Ranking sets
 * the title and nickname texts from the genre and term, and a click on the row container must call
 * the open callback exactly once. The bind helper returns both texts as a pair.
 */
package app.home.feed

import android.app.Application
import android.widget.FrameLayout
import app.playhistory.PlayHistoryRankingGenre
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ranking3.RankingGenre
import ranking3.RankingTerm

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeSectionViewHolderTest {
    /**
     * One holder per test instance is rebound by every bind call, so a later bind overwrites the
     * texts and the click callback of an earlier one.
     */
    private val holder = HomeSectionViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()))

    private fun bind(genre: PlayHistoryRankingGenre, term: RankingTerm): Pair<String, String> {
        var opened = 0
        // Each bind gets its own counter; the ranking items list is empty because only the labels
        // and the click are checked.
        holder.bindRankingItem(PlayHistoryItem.Ranking(genre, term, emptyList())) { opened++ }
        holder.binding.homePlayHistoryContainerItem.performClick()
        assertEquals(1, opened)
        return holder.binding.homePlayHistoryItemTitle.text.toString() to
            holder.binding.homePlayHistoryNickname.text.toString()
    }

    @Test
    fun rankingRowNamesItsGenreAndTerm() {
        // A genre with id "vocaloid" and label "Vocaloid" and the DAY term give the label as title
        // and "24 hours ranking" as nickname.
        assertEquals("Vocaloid" to "24 hours ranking",
            bind(PlayHistoryRankingGenre(RankingGenre("vocaloid", "Vocaloid"), null), RankingTerm.DAY))
        // A ranking without genre and tag is the trend ranking, whatever term was stored.
        assertEquals("Trend" to "Trend ranking",
            bind(PlayHistoryRankingGenre(null, null), RankingTerm.WEEK))
    }
}
