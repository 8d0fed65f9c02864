package app.setting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.release.AccountReleasableCheckDelegate
import account.release.SubscriptionStatusLoader
import app.account.AccountPassportRegistrar
import app.api4.ApiRequestExecutor
import app.download.MediaCacheItemService
import app.highlight2.ActionTrackId
import app.login2.NicoUserInfoUpdater
import app.premiumuser.LoginUserPreferences
import app.premiumuser.LoginUserService
import app.support2.CrashReporter
import billing2.BillingGateway
import feed.FeedItem
import feed.FeedLoader
import jp.solveren.melrotia.infrastructure.db.MelrotiaDatabase
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player.session.SaveWatchSessionService
import player.session2.SaveWatchSessionDeleteDataRepository
import evvotra.EvvoTraLeadTrackService
import user.UserProfile

/**
 * Backs the settings screen: it holds the logged-in user's profile, a logout signal, up to two
 * feed items, billing and subscription status, and it runs the logout sequence and screen
 * tracking.
 */
class SettingViewModel : ViewModel()  {
    companion object {}

    enum class LogoutState {
        LOGOUT
    }

    /**
     * Errors passed here are dropped, so a failed evnotec info load leaves evnotecInfoLiveData
     * holding its previous value.
     */
    private object IgnoreErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
        }
    }

    /**
     * Becomes true the first time loadEvnotecInfo runs and is never reset, so isNicoInfoRequested
     * tells callers whether the feed load has been started in this ViewModel's life.
     */
    private var nicoInfoRequested = false

    private val mutableState = MutableLiveData<LogoutState>()
    val stateLiveData: LiveData<LogoutState> = mutableState

    private val mutableUserInfo = MutableLiveData<UserProfile>()
    val userInfoLiveData: LiveData<UserProfile> = mutableUserInfo

    private val mutableEvnotecInfo = MutableLiveData<List<FeedItem>>()
    val evnotecInfoLiveData: LiveData<List<FeedItem> > = mutableEvnotecInfo

    /**
     * Billing state is owned by this loader, and billingResultLiveData only forwards its status.
     */
    private val billingHandler = SubscriptionStatusLoader()
    val billingResultLiveData: LiveData<Result<SubscriptionStatusLoader.LoadState>>
        get() = billingHandler.status

    private val subscriptionHandler = AccountReleasableCheckDelegate()
    val subscriptionFlow: SharedFlow<AccountReleasableCheckDelegate.State>
        get() = subscriptionHandler.state

    /**
     * Passes the subscription info from the latest billing result; this is null until
     * observeBillingGates has produced a successful load, so call it after billing has loaded.
     */
    fun updateSubscriptionInfo(){
        subscriptionHandler.checkAccountReleasable(
            viewModelScope,
            billingResultLiveData.value?.getOrNull()?.getSubscriptionInfo()
        )
    }

    fun isNicoInfoRequested(): Boolean {
        return nicoInfoRequested
    }

    /**
     * Gate that starts true, is cleared by the first network refresh of user info, and is set
     * again only through allowLoadUserInfo.
     */
    private var canLoadUserInfo = true
    fun allowLoadUserInfo(){
        canLoadUserInfo = true
    }

    /**
     * While the gate is open, this refreshes user info over the network and clears the gate; later
     * calls just repost the stored profile, until allowLoadUserInfo reopens the gate.
     */
    fun loadAndUpdateNicoUserInfoIfNeeded(context: Context){
        if(canLoadUserInfo) {
            // 同一セッション内での連続利用は避けたい
            canLoadUserInfo = false

            viewModelScope.launch(Dispatchers.IO) {
                NicoUserInfoUpdater.updateNicoUserInfo(context, object : NicoUserInfoUpdater.UpdateEventListener {
                    override suspend fun onSucceeded() {
                        // The listener gets no profile argument, so the fresh profile is read back
                        // from stored preferences; if none is stored, nothing is posted.
                        LoginUserPreferences(context).userInfo?.let { userInfo ->
                            viewModelScope.launch { mutableUserInfo.postValue(userInfo) }
                        }
                    }

                    // An unregistered user is unregistered locally and gets the same LOGOUT signal
                    // that logout sends at its end.
                    override suspend fun onUnregistered() {
                        LoginUserService(LoginUserPreferences(context)).unregisterUser(
                            MelrotiaApplication.instance.playlistInLibraryRepository
                        )
                        mutableState.postValue(LogoutState.LOGOUT)
                    }

                    override suspend fun onFailed() {
                        // 取得失敗しても持っていた情報を更新して画面を再構成する
                        LoginUserPreferences(context).userInfo?.let { userInfo ->
                            viewModelScope.launch { mutableUserInfo.postValue(userInfo) }
                        }
                    }
                })
            }
        }
        else { // 既に更新を行っていたのであれば更新は行わず保存済みの情報をそのまま用いる
            // No network call is made on this path; the stored profile is posted as is, or nothing
            // is posted if none is stored.
            LoginUserPreferences(context).userInfo?.let { userInfo ->
                mutableUserInfo.postValue(userInfo)
            }
        }
    }

    // 課金
    fun observeBillingGates(billingGates: BillingGateway) {
        billingHandler.load(billingGates, viewModelScope)
    }

    fun loadEvnotecInfo(){
        nicoInfoRequested = true
        // 初期ロード
        ApiRequestExecutor.request(
            viewModelScope, {
                FeedLoader(MelrotiaApplication.instance.clientContext).load()
            },{ info ->
                var evnotecInfoList = info
                // Only the first two items are kept: a list of 5 becomes its first 2, while a list
                // of 1 or 2 passes unchanged.
                if(evnotecInfoList.size > 2) {
                    evnotecInfoList = evnotecInfoList.take(2)
                }
                mutableEvnotecInfo.value = evnotecInfoList
            }, IgnoreErrorHandler
        )
    }

    /**
     * The steps run in order on IO: clear the media cache, delete saved watch sessions, revoke the
     * server session, clear preferences, then post LOGOUT. Errors in session deletion and
     * revocation are swallowed so that they don't stop the later steps.
     */
    fun logout(context: Context){
        CrashReporter.log("SettingViewModel.logout() call")
        viewModelScope.launch(Dispatchers.IO) {
            MediaCacheItemService().clearMediaCache()

            //セッションデータを削除
            userInfoLiveData.value?.userId?.let{ userId ->
                sessionDao.loadSaveWatchSessionDeleteData(userId).forEach { sessionDeleteData ->
                    try {
                        deleteSaveWatchSession(
                            sessionDeleteData.mediaId,
                            ActionTrackId.create().actionTrackId,
                            sessionDeleteData.progressKey,
                            userId
                        )
                        // Each deletion is followed by a 100 ms pause, so 10 stored records add
                        // about one second on top of the request time.
                        delay(100)
                    } catch (t: Throwable) {
                        // ignore
                    }
                }
            }

            // セッションを失効させる
            try {
                // 応答がなかったらスキップ
                ApiRequestExecutor.requestWithSession({ session ->
                    AccountPassportRegistrar(MelrotiaApplication.instance.clientContext)
                        .deleteSession(session.userSession)
                })
            } catch (t: Throwable) {
                // ignore
            }
            // Preferences are cleared only after both network steps have been attempted.
            LoginUserPreferences(context).clear2()
            mutableState.postValue(LogoutState.LOGOUT)
        }
    }


    /**
     * These helpers are built when the ViewModel is constructed, using the application's shared
     * client context and database.
     */
    private val settingTracker = EvvoTraLeadTrackService(
        MelrotiaApplication.instance.clientContext
    )
    private val watchSessionStore = SaveWatchSessionService(MelrotiaApplication.instance.clientContext)
    private val sessionDao = SaveWatchSessionDeleteDataRepository(MelrotiaDatabase.getInstance())

    // 視聴セッションを削除し、保存していた削除用データも消す
    private suspend fun deleteSaveWatchSession(
        mediaId: String,
        actionTrackId: String,
        progressKey: String,
        userId: String
    ){
        // The stored delete data is removed only after deleteSession returns. If it throws, the
        // record stays in the database, and a later logout loads it again.
        withContext(Dispatchers.IO) {
            watchSessionStore.deleteSession(
                mediaId,
                actionTrackId,
                progressKey
            )
            sessionDao.removeSaveWatchSessionDeleteData(mediaId, progressKey, userId)
        }
    }

    /**
     * Reports the SETTING lead type to the tracker as a view event.
     */
    fun onSettingHidden() {
        settingTracker.sendViewEvent(
            EvvoTraLeadTrackService.EvvoTraLeadType.SETTING
        )
    }

    /**
     * Reports the SETTING lead type to the tracker as a tap event.
     */
    fun onSettingShown() {
       settingTracker.sendTapEvent(
           EvvoTraLeadTrackService.EvvoTraLeadType.SETTING
       )
    }
}
