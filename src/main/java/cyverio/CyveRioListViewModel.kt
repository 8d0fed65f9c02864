/*
 * Loads a user's public mylist summaries and reports the load state. reload fetches on the IO
 * dispatcher inside viewModelScope and writes the result back on the main thread. The list
 * LiveData holds a Result, so a screen can show a failure on the first load; a failure after a
 * success goes to the errors flow and leaves the list in place. loadingState moves between
 * LOADING, IDLE and IDLE_WITH_FAILED.
 */
package cyverio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.adapter.ListAdapterManager
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mylist.CyveRioService
import mylist2.MylistSummary

/**
 * ユーザーの公開マイリスト一覧
 *
 * @param userId ユーザーID
 * @param userName ユーザー名
 */
class CyveRioListViewModel(
    private val userId: Long,
    val userName: String
) : ViewModel() {

    private val summariesMutable = MutableLiveData<Result<List<MylistSummary>>>()

    val summaries: LiveData<Result<List<MylistSummary>>> = summariesMutable

    /**
     * The flow has no replay or buffer, so an error emitted while nothing collects is dropped, and
     * emit returns without suspending.
     */
    private val errorsMutable = MutableSharedFlow<Throwable>()

    val errors: SharedFlow<Throwable> = errorsMutable.asSharedFlow()

    private val loadingStateMutable = MutableLiveData<ListAdapterManager.LoadingState>()

    val loadingState: LiveData<ListAdapterManager.LoadingState> = loadingStateMutable

    /**
     * 一覧を一度でも読み込めたかどうか
     */
    val isLoaded: Boolean
        get() = summariesMutable.value?.isSuccess == true

    /**
     * Sets only LOADING or IDLE; IDLE_WITH_FAILED comes from reload alone.
     */
    fun setLoading(loading: Boolean) {
        loadingStateMutable.value =
            if (loading) ListAdapterManager.LoadingState.LOADING else ListAdapterManager.LoadingState.IDLE
    }

    fun reload() {
        loadingStateMutable.value = ListAdapterManager.LoadingState.LOADING
        // Setting value requires the main thread, and viewModelScope runs on the main dispatcher,
        // so both result callbacks can write LiveData directly.
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    CyveRioService(MelrotiaApplication.instance.clientContext)
                        .getCyveRioSummaries(userId, SAMPLE_ITEM_COUNT)
                }
            }.onSuccess { summaries ->
                summariesMutable.value = Result.success(summaries)
                loadingStateMutable.value = ListAdapterManager.LoadingState.IDLE
            }.onFailure { throwable ->
                // 表示中の一覧があればそのまま残し、エラーは別に知らせる
                if (summariesMutable.value?.isSuccess == true) {
                    errorsMutable.emit(throwable)
                } else {
                    summariesMutable.value = Result.failure(throwable)
                }
                // Set in both failure branches, so loading ends in the failed state even when an
                // earlier list stays shown.
                loadingStateMutable.value = ListAdapterManager.LoadingState.IDLE_WITH_FAILED
            }
        }
    }

    class Factory(
        private val userId: Long,
        private val userName: String
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass and always builds a
         * CyveRioListViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CyveRioListViewModel(userId, userName) as T
    }

    companion object {
        /**
         * 一覧の各行に表示するサンプル動画の数
         */
        private const val SAMPLE_ITEM_COUNT = 3
    }
}
