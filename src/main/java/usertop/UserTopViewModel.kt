/*
 * Holds the state of a screen about one user: that user's details, two short media lists, their
 * public mylist summaries, and the follow and mute actions on that same user id. load runs up to
 * four fetches at once, each wrapped in its own Result, and publishes them through LiveData. It
 * then derives the follow button state from the user's muted and following flags. Follow and
 * unfollow go through FollowingUserDelegate, whose result flows are collected from init; their
 * successes are folded back into the cached user info and button state. Mute and unmute outcomes
 * go out on SharedFlows without replay, so the screen must already be collecting them when the
 * call finishes.
 */
package usertop

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.ClientContext
import commonutil.Logger
import followinguser.FollowingUser
import followinguser.FollowingUserDelegate
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.download.MediaSource as MediaWrapper
import app.mute.MuteService
import mylist.CyveRioService
import mylist2.MylistSummary
import account.release.AddWatchLaterDelegate as MediaSelector
import sort.SortKey
import sort.SortOrder
import app.tracking.ActionEventTrackerProvider
import app.userapi.UserApiClient
import es.UserVideoService as UserMediaService
import app.uservideos.UserVideos

/**
 * Every fetch and action in this ViewModel targets the userId given here, so one instance serves
 * exactly one user.
 */
class UserTopViewModel(private val userId: Long) : ViewModel() {

    companion object {
        private val TAG = UserTopViewModel::class.java.simpleName
    }

    /**
     * Chooses the sort of a media fetch: ALL sorts by registration time and TREND by view count,
     * both descending.
     */
    enum class MediaListType {
        ALL,
        TREND
    }

    /**
     * ALL refetches all four parts of the screen. Each other value refetches only its own part and
     * reuses the last results for the rest.
     */
    enum class LoadType {
        ALL,
        ALL_MEDIAS,
        TREND_MEDIAS,
        PUBLIC_MYLISTS,
    }

    /**
     * load emits this with isLoading true when it starts and with the same type and false when it
     * ends, whether it succeeded or failed.
     */
    data class LoadingState(val type: LoadType, val isLoading: Boolean)

    /**
     * The three visibilities are for the button container, the follow button and the following
     * button, in that order. HiddenState hides all three and is used while the user is muted.
     */
    sealed class FollowButtonState(
        val followButtonContainerVisibility: Int,
        val followButtonVisibility: Int,
        val followingButtonVisibility: Int) {

        object FollowVisible : FollowButtonState(View.VISIBLE, View.VISIBLE, View.GONE)
        object FollowingVisible : FollowButtonState(View.VISIBLE, View.GONE, View.VISIBLE)
        object HiddenState : FollowButtonState(View.GONE, View.GONE, View.GONE)
    }

    class Factory(private val userId: Long) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T: ViewModel> create(modelClass: Class<T>) : T {
            // modelClass is ignored, so asking this factory for any other ViewModel class fails
            // with a ClassCastException once the result is used as that class.
            return UserTopViewModel(userId) as T
        }
    }

    /**
     * Is not thrown. load wraps it in a failed Result for a part that was not requested and has no
     * earlier result to reuse.
     */
    class InvalidLoadTypeException(type: LoadType) : Exception("${type.name} is invalid here.")

    /**
     * Besides load, this is also rewritten by mute, unmute and follow results, which copy the
     * cached user info with one flag changed.
     */
    private val userInfoResult : MutableLiveData<Result<UserTopInfo>> = MutableLiveData()
    private val followButtonState : MutableLiveData<FollowButtonState> = MutableLiveData()
    private val allMediasResult : MutableLiveData<Result<UserVideos>> = MutableLiveData()
    private val trendMediasResult : MutableLiveData<Result<UserVideos>> = MutableLiveData()
    private val publicMylistsResult : MutableLiveData<Result<List<MylistSummary>>> = MutableLiveData()

    val userActionSender: FollowingUserDelegate = FollowingUserDelegate()
    private val muteResultsFlow: MutableSharedFlow<Result<MuteService.MuteResult>> = MutableSharedFlow()
    val mediaSelector: MediaSelector = MediaSelector()
    private val loadingStateResult: MutableLiveData<LoadingState> = MutableLiveData()

    private val actionEventTrackerProvider: ActionEventTrackerProvider = ActionEventTrackerProvider()
    
    /**
     * Both flags read false while a load is running. They become true only when the matching fetch
     * of the last load succeeded.
     */
    private var userLoaded : Boolean = false
    private var allMediasLoaded : Boolean = false
    /**
     * Changed only through setFollowing. The follow result collectors below update the cached user
     * info, not this field.
     */
    private var following : Boolean = false
    private var followUpdating : Boolean = false

    val allMediasLive: LiveData<Result<UserVideos>>
        get() = allMediasResult

    val userInfoLive: LiveData<Result<UserTopInfo>>
        get() = userInfoResult

    val publicMylistsLive: LiveData<Result<List<MylistSummary>>>
        get() = publicMylistsResult

    val trendMediasLive: LiveData<Result<UserVideos>>
        get() = trendMediasResult

    val isUserLoaded: Boolean
        get() = userLoaded

    val isAllMediasLoaded: Boolean
        get() = allMediasLoaded

    val isFollowing: Boolean
        get() = following

    val loadingStateLive: LiveData<LoadingState>
        get() = loadingStateResult

    val isFollowUpdating: Boolean
        get() = followUpdating

    val followButtonStateLive: LiveData<FollowButtonState>
        get() = followButtonState

    /**
     * muteResultsFlow has no replay or buffer, so a result emitted while nothing collects this
     * flow is lost.
     */
    val muteFlow: SharedFlow<Result<MuteService.MuteResult>> = muteResultsFlow.asSharedFlow()

    private val unmuteResultsFlow: MutableSharedFlow<Result<Unit>> = MutableSharedFlow()
    val unmuteFlow: SharedFlow<Result<Unit>> = unmuteResultsFlow.asSharedFlow()

    private val filter: MutableLiveData<MediaListType> = MutableLiveData()

    /**
     * Which of the two media lists (all or trend) the screen shows.
     */
    val filterState: LiveData<MediaListType>
        get() = filter

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setFilter(mediaListType: MediaListType) {
        filter.value = mediaListType
    }

    init {
        // Starts the collectors at construction, so follow and unfollow results are handled from
        // the first action on.
        startCollectingFlowsOfFollowUserDelegate()
    }

    /**
     * Runs on viewModelScope, which uses the main dispatcher, so the direct setValue calls on
     * loadingStateResult inside are allowed.
     */
    fun load(loadType: LoadType) {
        viewModelScope.launch {
            loadingStateResult.value = LoadingState(loadType, true)
            userLoaded = false
            allMediasLoaded = false

            // Parts not requested by loadType reuse the results loaded before.
            runCatching {
                // Read once and shared by all four fetches of this load.
                val clientContext =
                    MelrotiaApplication.getInstance().clientContext
                val userInfoTask =
                    async {
                        if (loadType == LoadType.ALL) {
                            return@async loadUserInfo(clientContext)
                        }
                        // For example, load(TREND_MEDIAS) before any load(ALL) has no cached user
                        // info, so this yields a failure carrying InvalidLoadTypeException. That
                        // failure then sets userLoaded to false.
                        return@async userInfoResult.value
                            ?: Result.failure(InvalidLoadTypeException(loadType))
                    }
                val userAllTask =
                    async {
                        if (loadType == LoadType.ALL || loadType == LoadType.ALL_MEDIAS) {
                            return@async loadUserMedias(MediaListType.ALL, clientContext)
                        }
                        return@async allMediasResult.value
                            ?: Result.failure(InvalidLoadTypeException(loadType))
                    }
                val userTrendTask =
                    async {
                        if (loadType == LoadType.ALL || loadType == LoadType.TREND_MEDIAS) {
                            return@async loadUserMedias(
                                MediaListType.TREND,
                                clientContext
                            )
                        }
                        return@async trendMediasResult.value
                            ?: Result.failure(InvalidLoadTypeException(loadType))
                    }
                val myListTask =
                    async {
                        if (loadType == LoadType.ALL || loadType == LoadType.PUBLIC_MYLISTS) {
                            return@async loadUserPublicMylists(clientContext)
                        }
                        return@async publicMylistsResult.value
                            ?: Result.failure(InvalidLoadTypeException(loadType))
                    }

                // The four async blocks run concurrently. Each loader catches its own errors into
                // a Result, so one failed fetch does not cancel the others.
                LoadResults(userInfoTask.await(), userAllTask.await(), userTrendTask.await(), myListTask.await())
            }.onSuccess { results ->
                userLoaded = results.userInfo.isSuccess
                // allMediasLoaded follows the all-media result even when that part was only reused
                // from a previous load.
                allMediasLoaded = results.allMedias.isSuccess
                userInfoResult.postValue(results.userInfo)
                // The button changes only when user info is present. Muted takes priority over
                // following, so a muted user who is also followed gets HiddenState.
                results.userInfo.getOrNull()?.let {
                    if (it.isMuted) {
                        updateFollowButton(FollowButtonState.HiddenState)
                    } else if (it.isFollowing) {
                        updateFollowButton(FollowButtonState.FollowingVisible)
                    } else {
                        updateFollowButton(FollowButtonState.FollowVisible)
                    }
                }

                allMediasResult.postValue(results.allMedias)
                trendMediasResult.postValue(results.trendMedias)
                publicMylistsResult.postValue(results.publicMylists)
                // Set directly, while the results above are posted to the main thread. Observers
                // may therefore see loading end just before the new results reach them.
                loadingStateResult.value = LoadingState(loadType, false)
            }.onFailure { e ->
                Logger.logError(TAG, "load failed: $e", null)
                // Only user info is marked failed here; the other three LiveData keep their
                // previous values.
                userInfoResult.postValue(Result.failure(e))
                loadingStateResult.value = LoadingState(loadType, false)
            }
        }
    }

    /**
     * Fetches the user detail and then the mute flag, one after the other, on IO. A failure in
     * either makes the whole Result fail.
     */
    private suspend fun loadUserInfo(clientContext: ClientContext): Result<UserTopInfo> {
        val result =
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    val nicoUserDetail =
                        UserApiClient(clientContext).fetchUser(userId)
                    val isMuted = MuteService(clientContext).isMutedUser(userId)
                    val user = nicoUserDetail.nvUserDetail
                    // isFollowing and isMe can be null in the response and are treated as false.
                    UserTopInfo(
                        userId,
                        user.nickname,
                        user.nvUserIcon.largeIconUrl,
                        user.description,
                        user.nvUserSnsList.map { sns ->
                            UserTopInfo.SnsInfo(
                                UserTopInfo.SnsInfo.SnsType.fromCode(sns.type),
                                sns.iconUrl,
                                sns.url
                            )
                        },
                        user.followerCount,
                        user.followeeCount,
                        isMuted,
                        nicoUserDetail.isFollowing ?: false,
                        nicoUserDetail.isMe ?: false
                    )
                }
            }
        result.exceptionOrNull()?.let {
            Logger.logError(TAG, "loadUserInfo failed: $it", null)
        }
        return result
    }

    /**
     * Only the sort key depends on mediaListType. The remaining arguments are the same for both
     * lists.
     */
    private suspend fun loadUserMedias(mediaListType: MediaListType, clientContext: ClientContext) : Result<UserVideos> {
        val result =
            runCatching {
                withContext(Dispatchers.IO) {
                    val userMediaService = UserMediaService(clientContext)
                    userMediaService.getNvUserVideos(
                        userId,
                        if (mediaListType == MediaListType.ALL) SortKey.REGISTERED_AT else SortKey.VIEW_COUNT,
                        SortOrder.DESC,
                        1,
                        3)
                }
            }
        result.exceptionOrNull()?.let {
            Logger.logError(TAG, "loadUserMedias(${mediaListType.name}) failed: $it", null)
        }
        return result
    }

    private suspend fun loadUserPublicMylists(clientContext: ClientContext): Result<List<MylistSummary>> {
        val result =
            runCatching {
                withContext(Dispatchers.IO) {
                    val cyveRioService =
                        CyveRioService(clientContext)
                    var cyveRioResponse = cyveRioService.getCyveRioSummaries(userId, 3)
                    // Drops summaries with no items, then keeps at most the first five of those
                    // left.
                    cyveRioResponse.filter { x -> x.itemsCount != 0 } .take(5)
                }
            }
        result.exceptionOrNull()?.let {
            Logger.logError(TAG, "loadUserPublicMylists failed: $it", null)
        }
        return result
    }

    /**
     * On success, the cached user info is marked muted and a success is emitted. On failure, only
     * the failure is emitted. The follow button is left as it was.
     */
    fun muteUser() {
        viewModelScope.launch {
            val result =
                runCatching {
                    withContext(Dispatchers.IO) {
                        var clientContext = MelrotiaApplication.getInstance().clientContext
                        var muteService = MuteService(clientContext)
                        muteService.addUser(userId)
                    }
                }
            // Skips the copy when no user info has loaded, but the success is still emitted.
            result.onSuccess {
                viewModelScope.launch {
                    userInfoResult
                        .value
                        ?.getOrNull()
                        ?.let { x -> UserTopInfo.copyWith(x, isMuted = true) }
                        ?.also { x -> userInfoResult.value = Result.success(x) }
                    muteResultsFlow.emit(Result.success(it))
                }
            }
            // The failure is emitted from its own coroutine, separate from the success path above.
            result.exceptionOrNull()?.let {
                viewModelScope.launch {
                    muteResultsFlow.emit(Result.failure(it))
                }
            }
        }
    }

    /**
     * Removes the user from the mute list on IO. On success the cached user info is marked not
     * muted and the follow button comes back.
     */
    fun unmuteUser() {
        viewModelScope.launch {
            val result =
                runCatching {
                    withContext(Dispatchers.IO) {
                        MuteService(MelrotiaApplication.getInstance().clientContext).removeUser(userId)
                    }
                }
            result.onSuccess {
                userInfoResult
                    .value
                    ?.getOrNull()
                    ?.let { x -> UserTopInfo.copyWith(x, isMuted = false) }
                    ?.also { x ->
                        userInfoResult.value = Result.success(x)
                        // Restores whichever button matches the cached following flag, undoing the
                        // HiddenState set for a muted user.
                        updateFollowButton(if (x.isFollowing) FollowButtonState.FollowingVisible else FollowButtonState.FollowVisible)
                    }
            }
            // Emitted whether the call succeeded or failed, and only after the cached info is
            // updated on success.
            unmuteResultsFlow.emit(result)
        }
    }

    /**
     * The report URL comes from a string resource format filled with this user's id.
     */
    fun buildReportUri(context: Context): Uri {
        return Uri.parse(context.getString(R.string.user_report_url_format, userId))
    }

    /**
     * Plain setter; it changes no LiveData and no button state.
     */
    fun setFollowing(following: Boolean) {
        this.following = following
    }

    fun setFollowUpdating(followUpdating: Boolean) {
        this.followUpdating = followUpdating
    }

    /**
     * Only successes are handled, and failures are dropped here. Each call adds another pair of
     * collectors, so a second call would apply every result twice.
     */
    fun startCollectingFlowsOfFollowUserDelegate() {
        viewModelScope.launch {
            userActionSender.followResultsFlow.collect { x ->
                x.onSuccess {
                    updateFollowing(true)
                    updateFollowButton(UserTopViewModel.FollowButtonState.FollowingVisible)
                }
            }
        }

        viewModelScope.launch {
            userActionSender.unfollowResultsFlow.collect { x ->
                x.onSuccess {
                    updateFollowing(false)
                    updateFollowButton(UserTopViewModel.FollowButtonState.FollowVisible)
                }
            }
        }
    }

    /**
     * The outcome arrives through unfollowResultsFlow, collected above.
     */
    fun unfollowUser() {
        userActionSender.unfollow(userId)
    }

    private fun updateFollowing(following: Boolean) {
        // Does nothing until user info has loaded successfully.
        val userInfo = userInfoResult.value?.getOrNull() ?: return
        userInfoResult.value = Result.success(UserTopInfo.copyWith(userInfo, isFollowing = following))
    }

    private fun updateFollowButton(followButtonState: UserTopViewModel.FollowButtonState) {
        // postValue lets this be called from any thread. If several states are posted before the
        // main thread runs, only the last one reaches observers.
        this.followButtonState.postValue(followButtonState)
    }

    /**
     * Passes this ViewModel's scope, so anything the delegate launches in it is cancelled when the
     * ViewModel is cleared.
     */
    fun addToPlaylist(mediaWrapper: MediaWrapper) {
        mediaSelector.addWatchLater(
            mediaWrapper,
            viewModelScope,
            actionEventTrackerProvider)
    }

    fun followUser() {
        // Does nothing until user info has loaded successfully, since the id, name and icon for
        // FollowingUser come from it. The outcome arrives through followResultsFlow.
        val userTopInfo = userInfoResult.value?.getOrNull() ?: return
        val nicoUser = FollowingUser(userTopInfo.id, userTopInfo.name, userTopInfo.iconUrl)
        userActionSender.follow(nicoUser)
    }

    /**
     * Holds one Result per part, so each part can succeed or fail separately within a single load.
     */
    data class LoadResults(
        val userInfo : Result<UserTopInfo>,
        val allMedias: Result<UserVideos>,
        val trendMedias: Result<UserVideos>,
        val publicMylists: Result<List<MylistSummary>>
    )
}
