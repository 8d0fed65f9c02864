/*
 * Drives a premium sign-up screen and exposes results through LiveData and shared flows.
 * loadContent runs four tasks in parallel on the IO dispatcher: a user-info refresh, a maintenance
 * check, a notice fetch and a product query. It also waits up to five seconds for
 * notifyWebViewLoadCompleted, then publishes one AlvaFenContent. restore and subscribe run a
 * billing call through the session requester, refresh user info on success and emit the outcome on
 * their flows. A one-slot channel and the webViewLoaded flag connect the web view signal to that
 * wait.
 */
package jp.solveren.melrotia.ui.premium

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api4.ApiRequestExecutor
import app.api4.SessionRequester
import app.hello.HelloException
import app.login2.UpdateServiceFactory
import app.session.SessionFactory
import billing2.BillingGateway
import commonutil.Logger
import jp.co.lanvavex.android.billinggates.model.CheckMaintenanceErrorType
import jp.co.lanvavex.android.billinggates.model.DefaultUserSession
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.ProductInfoErrorType
import jp.co.lanvavex.android.billinggates.model.RestoreErrorType
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import premium.registration.AlvaFenNotice
import alvafen.AlvaFenNoticeServiceProvider
import user.UserProfile

/**
 * Every collaborator has a default, so the screen can build this with no arguments; all blocking
 * work goes through ioDispatcher.
 */
internal class AlvaFenViewModel(
    private val nicoUserInfoUpdateServiceFactory: UpdateServiceFactory = UpdateServiceFactory(),
    private val helloServiceFactory: SessionFactory = SessionFactory(),
    private val alvaFenNoticeServiceFactory: AlvaFenNoticeServiceProvider =
        AlvaFenNoticeServiceProvider(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val apiRequestExecutor: SessionRequester = ApiRequestExecutor
) : ViewModel() {
    companion object {
        private val TAG = AlvaFenViewModel::class.java.simpleName
    }

    /**
     * UNDER_MAINTENANCE comes from either the hello status flags or four of the billing
     * maintenance reasons; every other outcome counts as ACTIVE.
     */
    enum class ServerStatus {
        ACTIVE,
        UNDER_MAINTENANCE
    }

    /**
     * In Succeeded, isUserInfoUpdateRequired is true when the restore worked but the follow-up
     * user-info refresh failed. In Failed, errorType is null when the thrown exception was not a
     * RestoreException.
     */
    sealed class RestoreResult {
        data class Succeeded(
            val isUserInfoUpdateRequired: Boolean
        ) : RestoreResult()

        data class Failed(
            val errorType: RestoreErrorType?
        ) : RestoreResult()
    }

    /**
     * Same meaning as RestoreResult, but for subscribe: true means the purchase went through and
     * only the user-info refresh failed.
     */
    sealed class SubscribeResult2 {
        data class Succeeded(
            val isUserInfoUpdateRequired: Boolean
        ) : SubscribeResult2()

        data class Failed(
            val errorType: SubscribeErrorType?
        ) : SubscribeResult2()
    }

    /**
     * A MutableSharedFlow built with no arguments has no replay or buffer, so a result emitted
     * while nothing collects is lost, and emit waits for active collectors.
     */
    private val restoreResultChannel: MutableSharedFlow<RestoreResult> = MutableSharedFlow()
    val restoreResults: SharedFlow<RestoreResult> = restoreResultChannel.asSharedFlow()

    private val subscribeResultChannel: MutableSharedFlow<SubscribeResult2> = MutableSharedFlow()
    val subscribeResults: SharedFlow<SubscribeResult2> = subscribeResultChannel.asSharedFlow()

    data class AlvaFenContent(
        val updateUserInfoResult: UpdateUserInfoResult,
        val serverStatus: ServerStatus,
        val alvaFenNotice: AlvaFenNotice?,
        val queryProductInfoResult: QueryProductInfoResult
    )

    /**
     * Assigned only from a coroutine on viewModelScope, which runs on the main thread, as
     * LiveData.value requires.
     */
    private val contentState = MutableLiveData<AlvaFenContent>()
    val content: LiveData<AlvaFenContent> = contentState

    /**
     * Capacity 1 lets notifyWebViewLoadCompleted send without suspending even before loadContent
     * starts receiving; the buffered value is picked up later. The Boolean itself is never read.
     */
    private val maintenanceRecheckChannel = Channel<Boolean>(1)

    // True while loadContent is still waiting for the web view load notification
    private var webViewLoaded: Boolean = true
    /**
     * Set before the loading coroutine starts and never reset, so a second loadContent call
     * returns at once even while the first is still running.
     */
    private var contentLoaded = false
    val isContentLoaded: Boolean get() = contentLoaded

    /**
     * Sends at most one signal: the flag is cleared on the first call, or when loadContent's wait
     * ends. A call after a timed-out wait therefore sends nothing.
     */
    fun notifyWebViewLoadCompleted() {
        viewModelScope.launch {
            if (webViewLoaded) {
                webViewLoaded = false
                maintenanceRecheckChannel.send(true)
            }
        }
    }

    /**
     * Requests both ids in one query and matches each result by productId. If the list holds only
     * the monthly product, the result is Succeeded(monthlyInfo, null). Any exception becomes
     * Failed, carrying the reason only for ProductInfoException.
     */
    private suspend fun queryProductInfo(
        billingGates: BillingGateway,
        premiumMonthlyProductId: String,
        premiumYearlyProductId: String
    ) = try {
        val productInfoList = BillingGatesWrapUtil.queryProductInfo(
            billingGates,
            listOf(premiumMonthlyProductId, premiumYearlyProductId)
        )
        QueryProductInfoResult.Succeeded(
            productInfoList.find { it.productId == premiumMonthlyProductId },
            productInfoList.find { it.productId == premiumYearlyProductId }
        )
    } catch (e: Exception) {
        if (e is BillingGatesWrapUtil.ProductInfoException) {
            QueryProductInfoResult.Failed(e.reason)
        } else {
            QueryProductInfoResult.Failed(null)
        }
    }

    /**
     * The session requester supplies the session the restore call needs. The success branch maps
     * the two UpdateUserInfoResult subtypes to Succeeded(false) or Succeeded(true).
     */
    fun restore(context: Context, billingGates: BillingGateway) {
        viewModelScope.launch {
            withContext(ioDispatcher) {
                runCatching {
                    apiRequestExecutor.requestWithSession({
                        BillingGatesWrapUtil.restore(
                            billingGates,
                            DefaultUserSession(it.userSession)
                        )
                    }, ioDispatcher)
                }.onSuccess {
                    val updateUserInfoResult = updateUserInfo(context)

                    if (updateUserInfoResult is UpdateUserInfoResult.Succeeded) {
                        restoreResultChannel.emit(RestoreResult.Succeeded(false))
                    } else if (updateUserInfoResult == UpdateUserInfoResult.Failed) {
                        restoreResultChannel.emit(RestoreResult.Succeeded(true))
                    }
                }.onFailure {
                    // Exceptions of any other type, including session errors, give Failed(null).
                    val errorType = (it as? BillingGatesWrapUtil.RestoreException)?.reason
                    restoreResultChannel.emit(RestoreResult.Failed(errorType))
                }
            }
        }
    }

    /**
     * Mirrors restore. The activity both starts the purchase flow and serves as the Context for
     * the user-info refresh afterwards.
     */
    fun subscribe(billingGates: BillingGateway, activity: Activity, productInfo: ProductInfo) {
        viewModelScope.launch {
            withContext(ioDispatcher) {
                runCatching {
                    apiRequestExecutor.requestWithSession({
                        BillingGatesWrapUtil.subscribe(
                            billingGates,
                            activity,
                            DefaultUserSession(it.userSession),
                            productInfo
                        )
                    }, ioDispatcher)
                }.onSuccess {
                    val updateUserInfoResult = updateUserInfo(activity)

                    if (updateUserInfoResult is UpdateUserInfoResult.Succeeded) {
                        subscribeResultChannel.emit(SubscribeResult2.Succeeded(false))
                    } else if (updateUserInfoResult == UpdateUserInfoResult.Failed) {
                        subscribeResultChannel.emit(SubscribeResult2.Succeeded(true))
                    }
                }.onFailure {
                    // Only SubscribeException carries a reason; any other failure emits
                    // Failed(null).
                    val errorType = (it as? BillingGatesWrapUtil.SubscribeException)?.reason
                    subscribeResultChannel.emit(SubscribeResult2.Failed(errorType))
                }
            }
        }
    }

    /**
     * Turns any exception into the Failed object, dropping the cause, so callers only learn
     * whether the refresh worked.
     */
    private suspend fun updateUserInfo(context: Context) =
        withContext(ioDispatcher) {
            @Suppress("TooGenericExceptionCaught")
            try {
                val nicoUserInfo: UserProfile = nicoUserInfoUpdateServiceFactory
                    .createService()
                    .updateNicoUserInfo(context)

                UpdateUserInfoResult.Succeeded(nicoUserInfo)
            } catch (e: Exception) {
                UpdateUserInfoResult.Failed
            }
        }

    /**
     * Checks in two steps. First hello: a HelloException with either maintenance flag returns
     * UNDER_MAINTENANCE at once, and any other hello failure is ignored. Then the billing check:
     * its exception reason decides the status. Example: hello succeeds and the billing check
     * throws with OnlyInternal, giving UNDER_MAINTENANCE.
     */
    private suspend fun checkMaintenance(billingGates: BillingGateway): ServerStatus {
        val helloResult = runCatching {
            withContext(ioDispatcher) {
                helloServiceFactory.create().fetchHelloStatus()
            }
        }

        helloResult.exceptionOrNull()?.let {
            if (it is HelloException &&
                (it.isUnderMaintenance || it.isArsUnderMaintenance)
            ) {
                return ServerStatus.UNDER_MAINTENANCE
            }
        }

        val checkResult = runCatching {
            withContext(ioDispatcher) {
                BillingGatesWrapUtil.checkMaintenance(billingGates)
            }
        }

        // Exceptions other than CheckMaintenanceException, and other reasons, leave the status
        // ACTIVE.
        checkResult.exceptionOrNull()?.let {
            if (it is BillingGatesWrapUtil.CheckMaintenanceException) {
                return when (it.reason) {
                    is CheckMaintenanceErrorType.UnderMaintenance,
                    is CheckMaintenanceErrorType.OnlyInternal,
                    is CheckMaintenanceErrorType.WriteUnderMaintenance,
                    is CheckMaintenanceErrorType.WriteOnlyInternal -> ServerStatus.UNDER_MAINTENANCE
                    else -> ServerStatus.ACTIVE
                }
            }
        }

        return ServerStatus.ACTIVE
    }

    /**
     * A failed fetch is logged and becomes null, so the content can still be shown without a
     * notice.
     */
    private suspend fun getAlvaFenNotice(): AlvaFenNotice? {
        return try {
            alvaFenNoticeServiceFactory
                .create()
                .getAlvaFenNotice()
        } catch (e: Exception) {
            Logger.logDebug(TAG, "Failed to get premium registration notice")
            null
        }
    }

    fun loadContent(
        context: Context,
        billingGates: BillingGateway,
        premiumMonthlyProductId: String,
        premiumYearlyProductId: String
    ) {
        if (contentLoaded) {
            return
        }

        contentLoaded = true

        // The five async children start together, so the total wait is about the slowest of them,
        // with the web view wait capped at 5000 ms.
        viewModelScope.launch {
            withContext(ioDispatcher) {
                val updateUserInfoJob = async {
                    updateUserInfo(context)
                }
                val checkMaintenanceJob = async {
                    checkMaintenance(billingGates)
                }
                val alvaFenNoticeJob = async {
                    getAlvaFenNotice()
                }
                val queryProductInfoJob = async {
                    queryProductInfo(billingGates, premiumMonthlyProductId, premiumYearlyProductId)
                }
                // withTimeoutOrNull gives up after 5000 ms with no signal. Clearing the flag
                // afterwards stops a late notifyWebViewLoadCompleted from filling the channel.
                val webViewLoadWaitJob = async {
                    withTimeoutOrNull(5000L) {
                        maintenanceRecheckChannel.receive()
                    }
                    webViewLoaded = false
                }

                // The awaits only gather the results; the tasks are already running, so their
                // order does not change how long loading takes.
                val updateUserInfoResult = updateUserInfoJob.await()
                val serverStatus = checkMaintenanceJob.await()
                val alvaFenNotice = alvaFenNoticeJob.await()
                val queryProductInfoResult = queryProductInfoJob.await()
                webViewLoadWaitJob.await()

                // Goes back to viewModelScope's main dispatcher because the content is built on
                // the IO dispatcher and LiveData.value must be set on the main thread.
                viewModelScope.launch {
                    contentState.value = AlvaFenContent(
                        updateUserInfoResult,
                        serverStatus,
                        alvaFenNotice,
                        queryProductInfoResult
                    )
                }
            }
        }
    }

    /**
     * Failed is a single object with no data, which is why restore and subscribe can compare it
     * with ==.
     */
    sealed class UpdateUserInfoResult {

        data class Succeeded(
            val nicoUserInfo: UserProfile
        ) : UpdateUserInfoResult()

        object Failed : UpdateUserInfoResult()
    }

    /**
     * Succeeded can hold a null for either plan when the billing query returned no product with
     * that id.
     */
    sealed class QueryProductInfoResult {
        data class Succeeded(
            val premiumMonthlyProductInfo: ProductInfo?,
            val premiumYearlyProductInfo: ProductInfo?
        ) : QueryProductInfoResult()

        data class Failed(
            val errorType: ProductInfoErrorType?
        ) : QueryProductInfoResult()
    }
}
