/*
 * Keeps the search history list and keyword navigation requests for the search input screen. Every
 * change goes to the repository on the IO dispatcher and is followed by a full findAll reload
 * posted to history, so observers get the stored list rather than a locally patched copy.
 * Navigation requests travel through a SharedFlow without replay, so only collectors active at
 * emit time receive them.
 */
package app.suggest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.db.playlistowner.SearchHistory
import app.db.playlistowner.SearchHistoryRepository
import commonutil.TimePointUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SearchInputViewModel : ViewModel() {
    private val repository = SearchHistoryRepository()

    private val mutableHistory = MutableLiveData<List<SearchHistory>>()
    val history: LiveData<List<SearchHistory>> = mutableHistory

    private val mutableTransitions = MutableSharedFlow<String>()
    val transitions: SharedFlow<String> = mutableTransitions.asSharedFlow()

    var enabled = true

    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread; observers receive the value
            // on the main thread.
            mutableHistory.postValue(repository.findAll())
        }
    }

    /**
     * Suspends the caller until the row is written and the reloaded list is posted.
     */
    suspend fun addSearchHistory(keyword: String) {
        withContext(Dispatchers.IO) {
            repository.insertOrReplace(SearchHistory(keyword, TimePointUtils.now()))
            mutableHistory.postValue(repository.findAll())
        }
    }

    fun addSearchHistoryAsync(keyword: String) {
        viewModelScope.launch {
            addSearchHistory(keyword)
        }
    }

    fun deleteAllSearchHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteAll()
            mutableHistory.postValue(repository.findAll())
        }
    }

    fun deleteSearchHistory(keyword: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteByKeyword(keyword)
            mutableHistory.postValue(repository.findAll())
        }
    }

    fun requestTransitionWithHistory(searchKeyword: String) {
        viewModelScope.launch {
            mutableTransitions.emit(searchKeyword)
        }
    }
}
