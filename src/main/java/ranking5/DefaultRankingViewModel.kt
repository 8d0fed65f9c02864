/*
 * Loads one ranking for the selected term and exposes the outcome and a loading flag as LiveData.
 * The host fills terms, and optionally rankingTerm, before calling start. start picks the first
 * term when none is set and loads it once. reload and changeTerm go through the same lookup and
 * loadInternal path. Each load cancels the job before it, so only the newest request publishes a
 * result.
 */
package ranking5

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.melrotia.MelroTiaRanking
import app.melrotia.MelroTiaRankingClient
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ranking3.RankingGenre
import ranking3.RankingIdAndTerm
import ranking3.RankingTerm

class DefaultRankingViewModel : ViewModel() {
    /**
     * Guards start so repeated calls do not trigger extra loads; reload is the way to fetch again.
     */
    private var started = false
    private var loadJob: Job? = null

    fun start() {
        if (started) {
            return
        }
        started = true
        if (rankingTerm == null) {
            rankingTerm = terms.firstOrNull()?.term
        }
        loadSelectedTerm()
    }

    private fun loadSelectedTerm() {
        // With an empty terms list, a null rankingTerm or no matching entry, nothing is loaded and
        // isLoading stays as it was.
        val rankingId = terms.firstOrNull { it.term == rankingTerm }?.rankingId ?: return
        loadInternal(rankingId)
    }

    fun reload() {
        loadSelectedTerm()
    }

    fun changeTerm(rankingTerm: RankingTerm) {
        // A term missing from terms is ignored before rankingTerm is assigned, so the current
        // selection and result stay untouched.
        val rankingId = terms.firstOrNull { it.term == rankingTerm }?.rankingId ?: return
        this.rankingTerm = rankingTerm
        loadInternal(rankingId)
    }

    private fun loadInternal(rankingId: Int) {
        mutableIsLoading.postValue(true)
        // The cancelled job never clears the flag raised above; the new job is the one that sets
        // it back to false.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            // Any failure of the request becomes a failed Result delivered through results instead
            // of being thrown.
            val result = runCatching {
                ApiRequestExecutor.requestWithSession({ session ->
                    val client = MelroTiaRankingClient(
                        MelrotiaApplication.getInstance().clientContext
                    )
                    client.fetchRanking(session, rankingId, 1, 100)
                })
            }
            // A job cancelled by a newer load stops here, so a stale response cannot overwrite the
            // newer one.
            if (!isActive) {
                return@launch
            }
            mutableIsLoading.value = false
            mutableResults.value = result
        }
    }

    private val mutableResults = MutableLiveData<Result<MelroTiaRanking>>()
    val results: LiveData<Result<MelroTiaRanking>> = mutableResults

    private val mutableIsLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = mutableIsLoading

    var rankingTerm: RankingTerm? = null
    var category: RankingGenre? = null
    var query: String? = null
    var aggregationParam: RankingAggregationParam = RankingAggregationParam.create()
    var terms: List<RankingIdAndTerm> = emptyList()

    companion object
}
