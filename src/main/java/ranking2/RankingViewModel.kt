package ranking2

import account.release.AddWatchLaterDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.MediaSource
import app.ranking.RankingSettingService
import app.tracking.ActionEventTrackerProvider
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import ranking3.RankingGenre
import ranking3.RankingSetting
import ranking3.RankingTerm
import java.io.Serializable

/**
 * ランキングメイン画面の ViewModel (ジャンルタブの設定と選択中のページ)
 */
class RankingViewModel : ViewModel() {

    /**
     * 最初に開くランキングの指定
     */
    sealed class RankingKey : Serializable {
        data class RankingId(val id: Int) : RankingKey()

        data class RankingGenreAndTerm(val genre: RankingGenre?, val tag: String?, val term: RankingTerm) : RankingKey()
    }

    /**
     * Pages of the pager, kept with the view model so they outlive the fragment's view.
     */
    val tracker = RankingFragment.FragmentCache()

    val disposables = AddWatchLaterDelegate()
    private val actionEventTracker = ActionEventTrackerProvider()

    var selectedKey: RankingKey? = null

    /**
     * Set once the "ranking not found" notice has been handled.
     */
    var loaded = false

    fun isLoaded(): Boolean = loaded

    var selectedPosition = 0

    private val mutableTabState = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val tabState: SharedFlow<Int> = mutableTabState

    private val mutableRankings = MutableLiveData<Result<List<RankingSetting>>>()
    val rankings: LiveData<Result<List<RankingSetting>>> = mutableRankings

    private var isLoading = false

    /**
     * Loads the settings unless they are loaded or loading.
     */
    fun ensureLoaded() {
        if (isLoading || mutableRankings.value?.isSuccess == true) {
            return
        }
        load()
    }

    fun reload() {
        tracker.clear()
        load()
    }

    private fun load() {
        isLoading = true
        viewModelScope.launch {
            val result = runCatching {
                RankingSettingService(MelrotiaApplication.instance.clientContext).getRankingSetting()
            }
            isLoading = false
            mutableRankings.value = result
        }
    }

    /**
     * Moves the tabs back to the page the user was on.
     */
    fun onRankingTabSelected() {
        mutableTabState.tryEmit(selectedPosition)
    }

    /**
     * あとで聴くに追加する
     */
    fun enqueue(mediaSource: MediaSource) {
        disposables.addWatchLater(mediaSource, viewModelScope, actionEventTracker)
    }
}
