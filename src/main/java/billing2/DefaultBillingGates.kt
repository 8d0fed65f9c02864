/*
 * Implements BillingGateway by combining a Google Play BillingClient with the Oudon HTTP service.
 * Play supplies product details, existing purchases and the purchase screen, while the server
 * takes purchase tokens and reports subscriptions and maintenance state. Server responses, HTTP
 * status codes and thrown exceptions become Result failures, each carrying an error type and an
 * ErrorCode. Play work in subscribe, restore and queryProductInfo goes through
 * startConnectionIfNeeded, which holds one Mutex, connects first when the client is not ready, and
 * then runs the action. Purchase results reach a caller through a single callback slot: it is
 * filled just before the billing screen is launched, and the client's update listener empties it
 * after one delivery. The class must be constructed after BillingGateway has a client context, and
 * destroy ends the connection until initBillingClient builds a new client.
 */
package billing2

import android.app.Activity
import android.content.Context
import app.api3.MoshiHolder
import app.api3.OudonServiceFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import jp.co.lanvavex.android.billinggates.api.OudonService
import jp.co.lanvavex.android.billinggates.model.ApiCategoryName
import jp.co.lanvavex.android.billinggates.model.CancellationReason
import jp.co.lanvavex.android.billinggates.model.CheckMaintenanceErrorType
import jp.co.lanvavex.android.billinggates.model.ErrorCode
import jp.co.lanvavex.android.billinggates.model.LifecycleState
import jp.co.lanvavex.android.billinggates.model.MaintenanceStatus
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.ProductInfoErrorType
import jp.co.lanvavex.android.billinggates.model.PurchaseInfo
import jp.co.lanvavex.android.billinggates.model.PurchaseState
import jp.co.lanvavex.android.billinggates.model.RestoreErrorType
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscribeRequest
import jp.co.lanvavex.android.billinggates.model.SubscribeResult
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfoErrorType
import jp.co.lanvavex.android.billinggates.model.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.HttpException

/**
 * Holds at most one BillingClient at a time. The Context given here is used to build each client.
 */
class DefaultBillingGates(private val context: Context) : BillingGateway {

    /**
     * Serializes startConnectionIfNeeded. A caller holds the lock while it connects and while its
     * action runs, so a second caller waits instead of starting another connection or overlapping
     * a billing flow.
     */
    private val mutex = Mutex()

    /**
     * Null after destroy until newBilling runs again through initBillingClient. Play calls in this
     * class reach the client through safe calls.
     */
    private var billingClient: BillingClient? = null

    /**
     * One-shot slot for the callback that receives the next purchase update.
     * createPurchasesListener calls it and then clears it, so it has to be set before the billing
     * screen is launched, and it serves only one update.
     */
    private var purchasesListener: ((BillingResult, List<Purchase>?) -> Unit)? = null

    private val oudonService: OudonService

    /**
     * Wraps the same Moshi instance that the service uses, so it shares the enum adapters
     * registered in init.
     */
    private val billingApi: MoshiHolder

    init {
        // BillingGateway must be initialized before construction, because subscribe and restore
        // read BillingGateway.clientContext.
        if (!BillingGateway.hasClientContext()) {
            throw IllegalStateException("ClientContext is not initialized.")
        }
        // The client is built before the JSON setup, so billingClient is non-null once
        // construction finishes. It is not connected yet; startConnectionIfNeeded connects it on
        // first use.
        newBilling()
        // Adds dedicated adapters for the enum types found in server replies alongside the
        // reflective Kotlin factory. The service and billingApi below share this single instance.
        val moshi = Moshi.Builder().apply {
            add(KotlinJsonAdapterFactory())
            add(SubscribeResult::class.java, SubscribeResult.jsonAdapter)
            add(LifecycleState::class.java, LifecycleState.jsonAdapter)
            add(CancellationReason::class.java, CancellationReason.jsonAdapter)
            add(ApiCategoryName::class.java, ApiCategoryName.jsonAdapter)
            add(MaintenanceStatus::class.java, MaintenanceStatus.jsonAdapter)
        }.build()
        oudonService = OudonServiceFactory(moshi).createOudonService()
        billingApi = MoshiHolder(moshi)
    }

    /**
     * 課金クライアントを終了
     */
    override fun destroy() {
        // Ending the connection and dropping the client makes isConnected report false. Clearing
        // the slot means a callback stored by an unfinished flow is not invoked by any later
        // update.
        billingClient?.endConnection()
        billingClient = null
        clearPurchasesListener()
    }

    /**
     * Google Play に接続できているかどうかを返す
     *
     * @return 接続できている場合は、true。そうでない場合はfalse。
     */
    fun isConnected(): Boolean = billingClient?.isReady ?: false

    // region - Billing Wrapper -

    fun getBillingClient(): BillingClient? = billingClient

    /**
     * Exposed, like getBillingClient, so that helpers receiving this instance can reach the
     * service and the client. checkMaintenanceRequest, queryProductInfoCoroutine and
     * restorePurchasesCoroutine are such helpers.
     */
    fun getOudonService(): OudonService = oudonService

    /**
     * Puts a new, unconnected client in the field. The next startConnectionIfNeeded call connects
     * it.
     */
    fun initBillingClient() = newBilling()

    /**
     * Each client built here gets its update listener from createPurchasesListener, so purchase
     * updates from any of these clients reach the purchasesListener slot. Pending purchases are
     * enabled on the builder.
     */
    private fun newBilling() {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(createPurchasesListener())
            .build()
    }

    /**
     * Forwards each update to the stored callback and then empties the slot. If no callback is
     * stored, the update is dropped. Example: an update arriving after a flow has already received
     * its result finds null and does nothing.
     */
    fun createPurchasesListener(): PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            purchasesListener?.invoke(billingResult, purchases)
            // Clearing after the call makes the callback one-shot. This matters because the
            // callback resumes a suspendCoroutine continuation, and a continuation may be resumed
            // only once.
            clearPurchasesListener()
        }

    /**
     * Replaces any callback already in the slot, so only the most recent flow receives the next
     * update.
     */
    private fun setPurchasesListener(listener: (BillingResult, List<Purchase>?) -> Unit) {
        this.purchasesListener = listener
    }

    private fun clearPurchasesListener() {
        this.purchasesListener = null
    }

    /**
     * Starts the asynchronous Play connection. The continuation is handed to BillingSetupListener
     * together with this instance, and startConnectionIfNeeded stays suspended until that
     * continuation is resumed.
     */
    fun startConnection(continuation: Continuation<Unit>) {
        billingClient?.startConnection(BillingSetupListener(continuation, this))
    }

    // Google Play に未接続なら接続を待ってから処理を実行する
    private suspend fun <T> startConnectionIfNeeded(connectedAction: suspend () -> T): T =
        mutex.withLock {
            // Connecting only when the client is not ready lets later calls reuse an open
            // connection. Because the lock is held, two callers cannot both see a disconnected
            // client and start two connections.
            if (!isConnected()) {
                suspendCoroutine<Unit> { cont ->
                    startConnection(cont)
                }
            }
            // The action runs with the lock still held. For subscribe, this covers the whole
            // billing screen until the purchase update arrives, and every other caller of this
            // method waits until then.
            connectedAction()
        }
    // endregion

    // region - 課金サーバへのリクエスト呼び出し -

    /**
     * 購読情報を照会します。
     *
     * @param userSession ユーザセッション
     * @return 購読情報リスト
     */
    override suspend fun querySubscriptions(
        userSession: UserSession,
    ): Result<List<SubscriptionInfo>, SubscriptionInfoErrorType> {
        // Both the status mapping and the catch below produce a Result, so failures are returned
        // to the caller rather than thrown.
        return try {
            // The HTTP call runs on Dispatchers.IO. Both session values from the UserSession are
            // sent with it.
            val response = withContext(Dispatchers.IO) {
                oudonService.getSubscriptions(
                    userSession.userSessionSecure,
                    userSession.userSession,
                )
            }
            // A 2xx status with a missing body or missing data gives a ParseError, not an empty
            // success.
            if (response.isSuccessful) {
                val data = response.body()?.data
                if (data != null) {
                    Result.Success(data.subscriptions)
                } else {
                    Result.Failure(SubscriptionInfoErrorType.ParseError(ErrorCode.Qsu001()))
                }
            } else {
                // Each listed status has its own error type and code. Any other status, for
                // example 404, falls through to UnexpectedError carrying that status.
                when (response.code()) {
                    400 -> Result.Failure(
                        SubscriptionInfoErrorType.InvalidParameters(ErrorCode.Qsu002()),
                    )

                    401 -> Result.Failure(
                        SubscriptionInfoErrorType.Unauthorized(ErrorCode.Qsu003()),
                    )

                    403 -> Result.Failure(
                        SubscriptionInfoErrorType.Forbidden(ErrorCode.Qsu004()),
                    )

                    429 -> Result.Failure(
                        SubscriptionInfoErrorType.TooManyRequests(ErrorCode.Qsu005()),
                    )

                    500 -> Result.Failure(
                        SubscriptionInfoErrorType.InternalServerError(ErrorCode.Qsu006()),
                    )

                    503 -> Result.Failure(
                        SubscriptionInfoErrorType.Maintenance(ErrorCode.Qsu007()),
                    )

                    504 -> Result.Failure(
                        SubscriptionInfoErrorType.Timeout(ErrorCode.Qsu008()),
                    )

                    else -> Result.Failure(
                        SubscriptionInfoErrorType.UnexpectedError(ErrorCode.Qsu012(response.code())),
                    )
                }
            }
        } catch (t: Throwable) {
            // Exceptions from the request or from reading the response are classified by exception
            // type. A throwable matching none of the listed types becomes UnexpectedError holding
            // it.
            Result.Failure(
                when (t) {
                    is IOException ->
                        SubscriptionInfoErrorType.ConnectionError(ErrorCode.Qsu010(t))
                    is SocketTimeoutException ->
                        SubscriptionInfoErrorType.Timeout(ErrorCode.Qsu009(t))
                    is HttpException ->
                        SubscriptionInfoErrorType.HttpError(ErrorCode.Qsu011(t))
                    else ->
                        SubscriptionInfoErrorType.UnexpectedError(ErrorCode.Qsu013(t))
                },
            )
        }
    }

    /**
     * メンテナンス状況を取得します。
     *
     * @return メンテナンス状況
     */
    override suspend fun checkMaintenance(): Result<Unit, CheckMaintenanceErrorType> {
        return try {
            // coroutineScope wraps both the request and the mapping, so everything sits inside the
            // try. The request itself runs on Dispatchers.IO.
            coroutineScope {
                val response = withContext(Dispatchers.IO) {
                    // checkMaintenanceRequest receives this instance and returns the HTTP response
                    // that is mapped below.
                    checkMaintenanceRequest(this@DefaultBillingGates)
                }
                if (response.isSuccessful) {
                    val serviceStatuses = response.body()?.data
                        ?.serviceStatuses
                    // The read status is checked first, and the write status only when read is
                    // RUNNING. Example: read RUNNING with write ONLY_INTERNAL gives
                    // WriteOnlyInternal, while read UNDER_MAINTENANCE gives UnderMaintenance
                    // whatever the write status is.
                    val statusResultForR = serviceStatuses
                        ?.find { it.apiCategoryName == ApiCategoryName.GOOGLE_PLAY_READ }
                        ?.status
                    // A missing status list, a missing read entry or a missing status gives null
                    // here, which the else branch reports as a ParseError.
                    when (statusResultForR) {
                        MaintenanceStatus.RUNNING -> {
                            val statusResultForW = serviceStatuses
                                ?.find { it.apiCategoryName == ApiCategoryName.GOOGLE_PLAY_WRITE }
                                ?.status
                            when (statusResultForW) {
                                // Success, with no content, requires both the read and the write
                                // category to be RUNNING.
                                MaintenanceStatus.RUNNING -> Result.SuccessWithNoContent()
                                MaintenanceStatus.ONLY_INTERNAL -> {
                                    Result.Failure(
                                        CheckMaintenanceErrorType
                                            .WriteOnlyInternal(ErrorCode.Cma001()),
                                    )
                                }
                                MaintenanceStatus.UNDER_MAINTENANCE -> {
                                    Result.Failure(
                                        CheckMaintenanceErrorType
                                            .WriteUnderMaintenance(ErrorCode.Cma002()),
                                    )
                                }
                                else -> {
                                    // A missing or unlisted write status gives a ParseError with a
                                    // different code from the read case, so the two cases can be
                                    // told apart.
                                    Result.Failure(
                                        CheckMaintenanceErrorType
                                            .ParseError(ErrorCode.Cma005()),
                                    )
                                }
                            }
                        }
                        MaintenanceStatus.ONLY_INTERNAL -> {
                            Result.Failure(
                                CheckMaintenanceErrorType.OnlyInternal(ErrorCode.Cma003()),
                            )
                        }
                        MaintenanceStatus.UNDER_MAINTENANCE -> {
                            Result.Failure(
                                CheckMaintenanceErrorType.UnderMaintenance(ErrorCode.Cma004()),
                            )
                        }
                        else -> {
                            Result.Failure(CheckMaintenanceErrorType.ParseError(ErrorCode.Cma006()))
                        }
                    }
                } else {
                    // Only 403, 429, 500 and 504 have their own types here. Every other status,
                    // 400 and 503 included, becomes UnexpectedError with the status code.
                    when (response.code()) {
                        403 -> Result.Failure(
                            CheckMaintenanceErrorType.Forbidden(ErrorCode.Cma007()),
                        )

                        429 -> Result.Failure(
                            CheckMaintenanceErrorType.TooManyRequests(ErrorCode.Cma008()),
                        )

                        500 -> Result.Failure(
                            CheckMaintenanceErrorType.InternalServerError(ErrorCode.Cma009()),
                        )

                        504 -> Result.Failure(
                            CheckMaintenanceErrorType.Timeout(ErrorCode.Cma012()),
                        )

                        else -> Result.Failure(
                            CheckMaintenanceErrorType.UnexpectedError(ErrorCode.Cma014(response.code())),
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            // Exceptions are classified by type here as well, using the Cma codes. Anything
            // unmatched becomes UnexpectedError holding the throwable.
            Result.Failure(
                when (t) {
                    is IOException ->
                        CheckMaintenanceErrorType.ConnectionError(ErrorCode.Cma010(t))
                    is SocketTimeoutException ->
                        CheckMaintenanceErrorType.Timeout(ErrorCode.Cma013(t))
                    is HttpException ->
                        CheckMaintenanceErrorType.HttpError(ErrorCode.Cma011(t))
                    else ->
                        CheckMaintenanceErrorType.UnexpectedError(ErrorCode.Cma015(t))
                },
            )
        }
    }

    /**
     * サブスクリプション契約を行います。
     *
     * @param activity 契約画面を表示させるアクティビティ
     * @param userSession ユーザセッション
     * @param productInfo 契約するサブスクリプション商品情報
     * @return Failure時のErrorTypeが返る
     */
    override suspend fun subscribe(
        activity: Activity,
        userSession: UserSession,
        productInfo: ProductInfo,
    ): Result<SubscriptionInfo, SubscribeErrorType> {
        // The Play details kept by mapToProductInfo are passed back to the billing flow. The offer
        // token comes from the first subscription offer, or is an empty string when there are no
        // offers.
        val originProduct = productInfo.originalProduct
        // The builder is filled in two steps. The product is set now, and the account identifier
        // from the server is added below; build is called only when the flow is launched.
        val billingParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(originProduct)
                        .setOfferToken(
                            originProduct.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "",
                        )
                        .build(),
                ),
            )

        try {
            /**
             * サーバからアカウントIDを取得する
             */
            val response = withContext(Dispatchers.IO) {
                oudonService.getObfuscatedAccountId(
                    userSession.userSessionSecure,
                    userSession.userSession,
                )
            }
            if (response.isSuccessful) {
                response.body()?.data?.let {
                    billingParamsBuilder.setObfuscatedAccountId(it.obfuscatedAccountId)
                } ?: return Result.Failure(
                    SubscribeErrorType.GetObfuscatedAccountIdParseError(
                        errorCode = ErrorCode.Sub001(),
                    ),
                )
            } else {
                // Each listed status maps to its own account-identifier error. Unlisted statuses
                // become UnknownError carrying the status code.
                return when (response.code()) {
                    400 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdInvalidParameters(ErrorCode.Sub002()),
                    )

                    401 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdUnauthorized(ErrorCode.Sub003()),
                    )

                    403 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdForbidden(ErrorCode.Sub004()),
                    )

                    429 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdTooManyRequests(ErrorCode.Sub005()),
                    )

                    500 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdInternalServerError(ErrorCode.Sub006()),
                    )

                    503 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdMaintenance(ErrorCode.Sub007()),
                    )

                    504 -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdTimeout(ErrorCode.Sub008()),
                    )

                    else -> Result.Failure(
                        SubscribeErrorType.GetObfuscatedAccountIdUnknownError(
                            errorCode = ErrorCode.Sub012(
                                httpCode = response.code(),
                            ),
                        ),
                    )
                }
            }
        } catch (t: Throwable) {
            // Exceptions in this stage, including those thrown by the request itself, map to the
            // account-identifier error types, not to the Subscribe types used later.
            return Result.Failure(
                when (t) {
                    is IOException ->
                        SubscribeErrorType.GetObfuscatedAccountIdConnectionError(
                            errorCode = ErrorCode.Sub010(throwable = t),
                        )
                    is SocketTimeoutException ->
                        SubscribeErrorType.GetObfuscatedAccountIdTimeout(
                            errorCode = ErrorCode.Sub009(throwable = t),
                        )
                    is HttpException ->
                        SubscribeErrorType.GetObfuscatedAccountIdHttpError(
                            errorCode = ErrorCode.Sub011(throwable = t),
                        )
                    else ->
                        SubscribeErrorType.GetObfuscatedAccountIdUnknownError(
                            errorCode = ErrorCode.Sub013(throwable = t),
                        )
                },
            )
        }

        return try {
            // The second stage runs on the main thread to launch the Play screen. subscribeOudon
            // is called inside this try, so exceptions from the server call that follows a
            // purchase also map to the Subscribe error types below.
            withContext(Dispatchers.Main) {
                // 課金フローを起動し、購入結果を待つ
                val purchasesResult = startConnectionIfNeeded {
                    // The callback is stored before launchBillingFlow so that an update arriving
                    // right after the launch is not dropped. The coroutine resumes when
                    // createPurchasesListener forwards that update.
                    suspendCoroutine<Pair<BillingResult, List<Purchase>?>> { continuation ->
                        setPurchasesListener { billingResult, purchases ->
                            continuation.resume(billingResult to purchases)
                        }
                        billingClient?.launchBillingFlow(activity, billingParamsBuilder.build())
                    }
                }
                // Only the first purchase in the update is used; any others are ignored.
                val purchase = purchasesResult.second?.firstOrNull()
                // 0 is the OK response code of Play Billing. Example: a canceled flow reports a
                // non-zero code and becomes SubscribeUnknownError carrying that code, while an OK
                // update with no purchase gives the same error with 0.
                if (purchasesResult.first.responseCode != 0 || purchase == null) {
                    Result.Failure(
                        SubscribeErrorType.SubscribeUnknownError(
                            ErrorCode.Sub036(purchasesResult.first.responseCode),
                        ),
                    )
                } else {
                    // The package name from the client context, the purchase token and the product
                    // ID are sent to the server, and the server's verdict becomes the result of
                    // subscribe.
                    subscribeOudon(
                        userSession,
                        SubscribeRequest(
                            BillingGateway.clientContext.packageName,
                            purchase.purchaseToken,
                            productInfo.productId,
                        ),
                    )
                }
            }
        } catch (t: Throwable) {
            // Failures in the billing flow and in subscribeOudon are mapped by exception type to
            // the Subscribe error types.
            Result.Failure(
                when (t) {
                    is IOException ->
                        SubscribeErrorType.SubscribeConnectionError(
                            errorCode = ErrorCode.Sub032(throwable = t),
                        )
                    is SocketTimeoutException ->
                        SubscribeErrorType.SubscribeTimeout(
                            errorCode = ErrorCode.Sub033(throwable = t),
                        )
                    is HttpException ->
                        SubscribeErrorType.SubscribeHttpError(
                            errorCode = ErrorCode.Sub034(throwable = t),
                        )
                    else ->
                        SubscribeErrorType.SubscribeUnknownError(
                            errorCode = ErrorCode.Sub037(throwable = t),
                        )
                },
            )
        }
    }

    /**
     * Sends a purchase to the server and turns the reply into a result. It does not catch
     * exceptions, so they reach the caller's handler.
     */
    internal suspend fun subscribeOudon(
        userSession: UserSession,
        request: SubscribeRequest,
    ): Result<SubscriptionInfo, SubscribeErrorType> {
        val response = withContext(Dispatchers.IO) {
            oudonService.subscribe(
                userSession.userSessionSecure,
                userSession.userSession,
                request,
            )
        }
        return if (response.isSuccessful) {
            // On a 2xx status, the results value in meta decides the outcome, not the HTTP status.
            when (response.body()?.meta?.results) {
                // Both the charged and the already-premium verdicts are a success, but only when
                // the data block is present.
                SubscribeResult.PREMIUM_CHARGED,
                SubscribeResult.ALREADY_PREMIUM -> {
                    // A success verdict without data gives a ParseError whose code differs from
                    // the one for a missing or unknown verdict.
                    response.body()?.data?.let { Result.Success(it.subscription) }
                        ?: Result.Failure(
                            SubscribeErrorType.SubscribeParseError(
                                ErrorCode.Sub023(),
                            ),
                        )
                }
                // A canceled-premium verdict and an already-normal verdict are failures even
                // though the HTTP call succeeded.
                SubscribeResult.PREMIUM_CANCELED -> {
                    Result.Failure(
                        SubscribeErrorType.SubscribePremiumCanceled(
                            ErrorCode.Sub020(),
                        ),
                    )
                }
                SubscribeResult.ALREADY_NORMAL -> {
                    Result.Failure(
                        SubscribeErrorType.SubscribeAlreadyNormal(
                            ErrorCode.Sub021(),
                        ),
                    )
                }
                else -> {
                    Result.Failure(
                        SubscribeErrorType.SubscribeParseError(
                            ErrorCode.Sub022(),
                        ),
                    )
                }
            }
        } else when (response.code()) {
            400 -> Result.Failure(
                SubscribeErrorType.SubscribeInvalidParameters(ErrorCode.Sub024()),
            )

            401 -> Result.Failure(
                SubscribeErrorType.SubscribeUnauthorized(ErrorCode.Sub025()),
            )

            403 -> Result.Failure(
                SubscribeErrorType.SubscribeForbidden(ErrorCode.Sub026()),
            )

            // 409 has its own type, RevokeMultiplePayment, here and in restoreOudon.
            409 -> Result.Failure(
                SubscribeErrorType.RevokeMultiplePayment(ErrorCode.Sub027()),
            )

            429 -> Result.Failure(
                SubscribeErrorType.SubscribeTooManyRequests(ErrorCode.Sub028()),
            )

            500 -> Result.Failure(
                SubscribeErrorType.SubscribeInternalServerError(ErrorCode.Sub029()),
            )

            503 -> Result.Failure(
                SubscribeErrorType.SubscribeMaintenance(ErrorCode.Sub030()),
            )

            504 -> Result.Failure(
                SubscribeErrorType.SubscribeTimeout(ErrorCode.Sub031()),
            )

            else -> Result.Failure(
                SubscribeErrorType.SubscribeUnknownError(ErrorCode.Sub036(response.code())),
            )
        }
    }

    /**
     * 商品を照会します。
     *
     * @param productIds 取得対象の商品IDリスト
     * @return [ProductInfo] リスト
     */
    override suspend fun queryProductInfo(
        productIds: List<String>,
    ): Result<List<ProductInfo>, ProductInfoErrorType> =
        withContext(Dispatchers.IO) {
            // The connection check and the product query run under the shared mutex on the IO
            // dispatcher. queryProductInfoCoroutine receives this instance and produces the
            // result.
            startConnectionIfNeeded {
                queryProductInfoCoroutine(productIds, this@DefaultBillingGates)
            }
        }

    /**
     * 購読情報の復元処理を行う
     *
     * @param userSession ユーザセッション
     * @return 復元されたサブスクリプション情報
     */
    override suspend fun restore(
        userSession: UserSession
    ): Result<SubscriptionInfo, RestoreErrorType> {
        return try {
            // Runs on the main thread like subscribe. The mutex ensures a connection exists before
            // restorePurchasesCoroutine is called with this instance.
            withContext(Dispatchers.Main) {
                val purchasesResult = startConnectionIfNeeded {
                    restorePurchasesCoroutine(this@DefaultBillingGates)
                }
                // 0, -1 and -2 are the Play Billing codes OK, SERVICE_DISCONNECTED and
                // FEATURE_NOT_SUPPORTED. A null result or a null BillingResult falls through to
                // the else branch.
                when (purchasesResult?.first?.responseCode) {
                    0 -> {
                        // Restore proceeds only with exactly one purchase. None gives
                        // PurchaseNotFound, and more than one is returned inside the failure as a
                        // PurchaseInfo list.
                        when (purchasesResult.second.size) {
                            0 -> {
                                Result.Failure(
                                    RestoreErrorType.PurchaseNotFound(ErrorCode.Rst001()),
                                )
                            }
                            // With one purchase, its token and its first product ID form the
                            // request, so a purchase listing several products is restored by the
                            // first one only.
                            1 -> {
                                restoreOudon(
                                    userSession,
                                    SubscribeRequest(
                                        BillingGateway.clientContext.packageName,
                                        purchasesResult.second.first().purchaseToken,
                                        purchasesResult.second.first().products.first(),
                                    ),
                                )
                            }
                            else -> {
                                // Each Play purchase is copied into PurchaseInfo. Any state other
                                // than PURCHASED or PENDING becomes UNSPECIFIED_STATE.
                                Result.Failure(
                                    RestoreErrorType.MultiplePurchases(
                                        purchases = purchasesResult.second.map {
                                            PurchaseInfo(
                                                originalJson = it.originalJson,
                                                products = it.products,
                                                orderId = it.orderId,
                                                purchaseState = when (it.purchaseState) {
                                                    Purchase.PurchaseState.PURCHASED -> {
                                                        PurchaseState.PURCHASED
                                                    }
                                                    Purchase.PurchaseState.PENDING -> {
                                                        PurchaseState.PENDING
                                                    }
                                                    else -> {
                                                        PurchaseState.UNSPECIFIED_STATE
                                                    }
                                                },
                                                isAcknowledged = it.isAcknowledged,
                                            )
                                        },
                                        ErrorCode.Rst021(),
                                    ),
                                )
                            }
                        }
                    }
                    -1 -> {
                        Result.Failure(
                            RestoreErrorType.ServiceDisconnected(ErrorCode.Rst020()),
                        )
                    }
                    -2 -> {
                        Result.Failure(
                            RestoreErrorType.FeatureNotSupported(ErrorCode.Rst023()),
                        )
                    }
                    else -> {
                        // When the result or its BillingResult is null, the error carries 6 in
                        // place of a response code.
                        Result.Failure(
                            RestoreErrorType
                                .UnexpectedError(
                                    ErrorCode.Rst018(
                                        purchasesResult?.first?.responseCode ?: 6,
                                    ),
                                ),
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            Result.Failure(
                when (t) {
                    is IOException ->
                        RestoreErrorType.ConnectionError(ErrorCode.Rst013(throwable = t))
                    is SocketTimeoutException ->
                        RestoreErrorType.Timeout(ErrorCode.Rst014(throwable = t))
                    is HttpException ->
                        RestoreErrorType.HttpError(ErrorCode.Rst016(throwable = t))
                    else ->
                        RestoreErrorType.UnexpectedError(ErrorCode.Rst017(throwable = t))
                },
            )
        }
    }

    /**
     * Same shape as subscribeOudon, but it calls the restore endpoint and returns Restore error
     * types. Exceptions propagate to the handler in restore.
     */
    private suspend fun restoreOudon(
        userSession: UserSession,
        request: SubscribeRequest,
    ): Result<SubscriptionInfo, RestoreErrorType> {
        val response = withContext(Dispatchers.IO) {
            oudonService.restore(
                userSession.userSessionSecure,
                userSession.userSession,
                request,
            )
        }
        return if (response.isSuccessful) {
            // The meta results value decides the outcome. A success verdict without data and an
            // unknown verdict give ParseErrors with different codes.
            when (response.body()?.meta?.results) {
                SubscribeResult.PREMIUM_CHARGED,
                SubscribeResult.ALREADY_PREMIUM -> {
                    response.body()?.data?.let { Result.Success(it.subscription) }
                        ?: Result.Failure(
                            RestoreErrorType.ParseError(ErrorCode.Rst004()),
                        )
                }
                SubscribeResult.PREMIUM_CANCELED -> {
                    Result.Failure(
                        RestoreErrorType.PremiumCanceled(ErrorCode.Rst011()),
                    )
                }
                SubscribeResult.ALREADY_NORMAL -> {
                    Result.Failure(
                        RestoreErrorType.AlreadyNormal(ErrorCode.Rst012()),
                    )
                }
                else -> {
                    Result.Failure(
                        RestoreErrorType.ParseError(ErrorCode.Rst005()),
                    )
                }
            }
        } else when (response.code()) {
            // Each listed status has its own Restore type. Unlisted statuses become
            // UnexpectedError carrying the status code.
            400 -> Result.Failure(
                RestoreErrorType.InvalidParameters(ErrorCode.Rst002()),
            )
            401 -> Result.Failure(
                RestoreErrorType.Unauthorized(ErrorCode.Rst003()),
            )
            403 -> Result.Failure(
                RestoreErrorType.Forbidden(ErrorCode.Rst006()),
            )
            409 -> Result.Failure(
                RestoreErrorType.RevokeMultiplePayment(ErrorCode.Rst007()),
            )
            429 -> Result.Failure(
                RestoreErrorType.TooManyRequests(ErrorCode.Rst009()),
            )
            500 -> Result.Failure(
                RestoreErrorType.InternalServerError(ErrorCode.Rst008()),
            )
            503 -> Result.Failure(
                RestoreErrorType.Maintenance(ErrorCode.Rst010()),
            )
            504 -> Result.Failure(
                RestoreErrorType.Timeout(ErrorCode.Rst015()),
            )
            else -> Result.Failure(
                RestoreErrorType.UnexpectedError(ErrorCode.Rst019(response.code())),
            )
        }
    }

    // endregion -

    private suspend fun subscribeWithLaunch(
        activity: Activity,
        userSession: UserSession,
        productInfo: ProductInfo,
        flowParamsBuilder: BillingFlowParams.Builder
    ): Result<SubscriptionInfo, SubscribeErrorType> = coroutineScope {
        // The callback stored in the slot is a SubscribePurchaseHandler given this scope, the
        // continuation, the product and the session. The failure paths below resume the
        // continuation directly; after a successful launch, it is left to that handler.
        suspendCoroutine { continuation ->
            // 購入結果のコールバックを登録し、結果はこの continuation に返す
            setPurchasesListener(SubscribePurchaseHandler(
                scope = this,
                continuation = continuation,
                info = productInfo,
                gates = this@DefaultBillingGates,
                session = userSession,
            ))

            // A child coroutine is needed because startConnectionIfNeeded suspends and cannot be
            // called directly inside the non-suspending suspendCoroutine block.
            launch {
                startConnectionIfNeeded {

                    // Existing subscription purchases are checked before any screen is shown. A
                    // non-OK result resumes with a failure chosen by its response code.
                    val purchaseResult = queryPurchasesInternal()
                    // A null result or a null BillingResult gives a null code. It is not OK, so it
                    // falls to QueryPurchasesError.
                    val responseCode = purchaseResult?.first?.responseCode
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        when (responseCode) {
                            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                                continuation.resume(Result.Failure(SubscribeErrorType.ServiceDisconnected(ErrorCode.Sub042())))
                            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                                continuation.resume(Result.Failure(SubscribeErrorType.FeatureNotSupported(ErrorCode.Sub044())))
                            BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
                                continuation.resume(Result.Failure(SubscribeErrorType.ServiceTimeout(ErrorCode.Sub019())))
                            else ->
                                continuation.resume(Result.Failure(SubscribeErrorType.QueryPurchasesError(ErrorCode.Sub041())))
                        }
                        return@startConnectionIfNeeded
                    }

                    // An existing purchase whose skus include the product ID blocks a new
                    // purchase. Example: a pending one gives PendingItemOwned, an unacknowledged
                    // one NotAcknowledgedItemOwned, and an acknowledged one ItemAlreadyOwned; the
                    // pending check comes first.
                    val existingPurchase = purchaseResult?.second?.find { it.skus.contains(productInfo.productId) }
                    if (existingPurchase !== null) {
                        val res = if (existingPurchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            SubscribeErrorType.PendingItemOwned(ErrorCode.Sub040())
                        } else if (!existingPurchase.isAcknowledged) {
                            SubscribeErrorType.NotAcknowledgedItemOwned(ErrorCode.Sub039())
                        } else {
                            SubscribeErrorType.ItemAlreadyOwned(ErrorCode.Sub038())
                        }
                        continuation.resume(Result.Failure(res))
                        return@startConnectionIfNeeded
                    }

                    val launchBillingFlowResult = billingClient?.launchBillingFlow(activity, flowParamsBuilder.build())
                        ?: return@startConnectionIfNeeded
                    // An OK launch only means the screen opened. The purchase result arrives later
                    // through the stored callback, so the coroutine returns without resuming.
                    if (launchBillingFlowResult.responseCode == BillingClient.BillingResponseCode.OK)
                        return@startConnectionIfNeeded

                    // The callback is cleared before resuming so that a later update cannot resume
                    // the same continuation a second time.
                    clearPurchasesListener()
                    continuation.resume(Result.Failure(SubscribeErrorType.LaunchBillingFlowError(ErrorCode.Sub014(launchBillingFlowResult.responseCode))))
                }
            }
        }
    }

    /**
     * Queries the user's subscription purchases on the IO dispatcher, passing the continuation to
     * PurchasesQueryListener. With no client, the call resumes with null at once.
     */
    internal suspend fun queryPurchasesInternal(): Pair<BillingResult?, List<Purchase>>? =
        withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val params =
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build()
                billingClient?.queryPurchasesAsync(
                    params,
                    PurchasesQueryListener(continuation),
                ) ?: continuation.resume(null)
            }
        }

    /**
     * Builds the display model from the first pricing phase of the first subscription offer.
     * Details with no offers or no phases give null; a one-time product, for example, has no
     * subscription offers.
     */
    internal fun mapToProductInfo(productDetails: ProductDetails): ProductInfo? {
        val pricingPhase =
            productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
                ?: return null
        // originalProduct keeps the Play details so that subscribe can pass them back to
        // BillingFlowParams. The period, the formatted price, the micros amount and the currency
        // all come from that single phase.
        return ProductInfo(
            productId = productDetails.productId,
            title = productDetails.title,
            description = productDetails.description,
            billingPeriod = pricingPhase.billingPeriod,
            price = pricingPhase.formattedPrice,
            priceAmountMicros = pricingPhase.priceAmountMicros,
            priceCurrencyCode = pricingPhase.priceCurrencyCode,
            originalProduct = productDetails,
        )
    }
}
