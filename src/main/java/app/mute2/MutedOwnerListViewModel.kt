/*
 * Loads the muted users or muted channels on the IO dispatcher through MuteService and publishes
 * them as LiveData holding a Result, with a separate loading flag. setOwnerType must be called
 * before loading, because the owner type picks which list is fetched, how hidden items are removed
 * and which tracking type is sent. Removal calls the service, then drops the item from the list it
 * already holds instead of fetching again. Failures go to one-shot shared flows: load errors to
 * errorFlow, removal outcomes to removeEventsFlow.
 */
package app.mute2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import owner.LegacyOwner
import app.mute.MuteService
import owner.MutedItemType
import commonutil.Logger
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import evvotra.EvvoTraLeadTrackService

class MutedOwnerListViewModel : ViewModel() {

    /**
     * maximum is copied unchanged from the service page and kept when an item is removed locally.
     */
    data class OwnerListData(
        val items: List<LegacyOwner>,
        val maximum: Int
    )

    /**
     * Makes loadOwners fetch only on its first call; refresh goes straight to loadInternal and
     * skips this guard.
     */
    private var loadStarted: Boolean = false
    private val mutableOwners = MutableLiveData<Result<OwnerListData>>()
    val owners: LiveData<Result<OwnerListData>> = mutableOwners

    private val removeEvents = MutableSharedFlow<Result<LegacyOwner>>()
    val removeEventsFlow: SharedFlow<Result<LegacyOwner>> = removeEvents.asSharedFlow()

    private val errorEvents = MutableSharedFlow<Throwable>()
    val errorFlow: SharedFlow<Throwable> = errorEvents.asSharedFlow()

    /**
     * Stays null until setOwnerType is called; while null, loading fails, hidden items are not
     * removed and the tracking methods send nothing.
     */
    private var ownerType: MutedOwnerListFragment.OwnerType? = null

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    fun setOwnerType(ownerType: MutedOwnerListFragment.OwnerType) {
        this.ownerType = ownerType
    }

    fun loadOwners() {
        if (loadStarted) {
            return
        }
        loadStarted = true
        loadInternal()
    }

    private fun loadInternal() {
        // postValue is used because this runs before the coroutine; the flag is cleared later with
        // value on the main dispatcher.
        mutableLoading.postValue(true)
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val clientContext = MelrotiaApplication.getInstance().clientContext
                    val muteService = MuteService(clientContext)
                    // The else branch also catches a null owner type, and the exception becomes
                    // the failed Result rather than a crash.
                    when (ownerType) {
                        MutedOwnerListFragment.OwnerType.USER -> {
                            val page = muteService.getMutedUsers()
                            OwnerListData(page.items, page.maximum)
                        }
                        MutedOwnerListFragment.OwnerType.CHANNEL -> {
                            val page = muteService.getMutedChannels()
                            OwnerListData(page.items, page.maximum)
                        }
                        else -> {
                            Logger.logDebug(TAG, "ownerType is null")
                            throw IllegalArgumentException()
                        }
                    }
                }
            }
            if (result.isSuccess) {
                mutableLoading.value = false
            }
            // The loading flag is cleared on both paths, and the error is emitted before the
            // failed Result replaces the list value.
            result.exceptionOrNull()?.also {
                mutableLoading.value = false
                errorEvents.emit(it)
            }
            mutableOwners.value = result
        }
    }

    fun refresh() {
        loadInternal()
    }

    fun removeMutedOwner(item: LegacyOwner) {
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val clientContext = MelrotiaApplication.getInstance().clientContext
                    val muteService = MuteService(clientContext)
                    when (item.type) {
                        MutedItemType.User -> {
                            // An id that does not parse ends the block without calling the
                            // service.
                            muteService.removeUser(item.id?.toLongOrNull() ?: return@withContext)
                        }
                        MutedItemType.Channel -> {
                            // Drops a leading "ch" before parsing, so "ch42" and "42" both give
                            // 42.
                            muteService.removeChannel(item.id?.removePrefix("ch")?.toLongOrNull() ?: return@withContext)
                        }
                        MutedItemType.Hidden -> {
                            // Hidden items carry no owner kind, so the screen's owner type decides
                            // between the user and channel calls.
                            when (ownerType ?: return@withContext) {
                                MutedOwnerListFragment.OwnerType.USER -> {
                                    muteService.removeUser(item.id?.toLongOrNull() ?: return@withContext)
                                }
                                MutedOwnerListFragment.OwnerType.CHANNEL -> {
                                    muteService.removeChannel(item.id?.removePrefix("ch")?.toLongOrNull() ?: return@withContext)
                                }
                            }
                        }
                    }
                }
            }
            if (result.isSuccess) {
                // Only a finished load (false) allows the local edit; while loading, or before any
                // load (null), the list is left as it is and no success event is sent.
                if (mutableLoading.value == false) {
                    // ローディングが終わっていたら削除
                    mutableOwners.value?.getOrNull()?.let { listData ->
                        val newItems = listData.items.filter { it != item }
                        mutableOwners.value = Result.success(OwnerListData(newItems, listData.maximum))
                        removeEvents.emit(Result.success(item))
                    }
                }
            }
            // A failed service call leaves the list unchanged and is reported only through the
            // removal flow.
            result.exceptionOrNull()?.also {
                removeEvents.emit(Result.failure(it))
            }
        }
    }

    // ビューイベントは一度だけ送信する
    private var unmuteRequested = false
    /**
     * Sends a tap event each time it is called, with no once-only guard.
     */
    fun mute() {
        ownerType?.let { type ->
            EvvoTraLeadTrackService(
                MelrotiaApplication.getInstance().clientContext
            ).sendTapEvent(
                when (type) {
                    MutedOwnerListFragment.OwnerType.USER -> EvvoTraLeadTrackService.EvvoTraLeadType.MUTED_USER
                    MutedOwnerListFragment.OwnerType.CHANNEL -> EvvoTraLeadTrackService.EvvoTraLeadType.MUTED_CHANNEL
                }
            )
        }
    }

    /**
     * Sends the view event; the flag is set even when ownerType is null, so a later call sends
     * nothing.
     */
    fun unmute() {
        if (unmuteRequested) {
            return
        }
        ownerType?.let { type ->
            EvvoTraLeadTrackService(
                MelrotiaApplication.getInstance().clientContext
            ).sendViewEvent(
                when (type) {
                    MutedOwnerListFragment.OwnerType.USER -> EvvoTraLeadTrackService.EvvoTraLeadType.MUTED_USER
                    MutedOwnerListFragment.OwnerType.CHANNEL -> EvvoTraLeadTrackService.EvvoTraLeadType.MUTED_CHANNEL
                }
            )
        }
        unmuteRequested = true
    }

    companion object {
        private val TAG: String = MutedOwnerListViewModel::class.java.simpleName
    }
}
