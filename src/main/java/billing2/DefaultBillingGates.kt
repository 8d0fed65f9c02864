package billing2

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import jp.co.lanvavex.android.billinggates.model.ErrorCode
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.co.lanvavex.android.billinggates.model.UserSession
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class DefaultBillingGates {

    private suspend fun subscribeWithLaunch(
        activity: Activity,
        userSession: UserSession,
        productInfo: ProductInfo,
        flowParamsBuilder: BillingFlowParams.Builder
    ): Result<SubscriptionInfo, SubscribeErrorType> = coroutineScope {
        // Suspends until exactly one resume: from a failure branch below or from
        // SubscribePurchaseHandler once the flow has started. A second resume of the same
        // continuation throws IllegalStateException.
        suspendCoroutine { continuation ->
            // 購入結果のコールバックを登録し、結果はこの continuation に返す
            setPurchasesListener(SubscribePurchaseHandler(
                scope = this,
                continuation = continuation,
                productInfo = productInfo,
                billingGates = this@DefaultBillingGates,
                userSession = userSession,
            ))

            launch {
                startConnectionIfNeeded {

                    val purchaseResult = queryPurchasesInternal()
                    val responseCode = purchaseResult?.first?.responseCode
                    // A null query result gives a null code, which is not OK and falls to
                    // QueryPurchasesError.
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        when (responseCode) {
                            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                                continuation.resume(Result.Failure(SubscribeErrorType.ServiceDisconnected(ErrorCode.Sub042())))
                            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                                continuation.resume(Result.Failure(SubscribeErrorType.FeatureNotSupported(ErrorCode.Sub044())))
                            BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
                                continuation.resume(Result.Failure(SubscribeErrorType.ServiceTimeout(ErrorCode.Sub019())))
                            else ->
                                continuation.resume(Result.Failure(SubscribeErrorType.QueryPurchasesError(ErrorCode.Sub041)))
                        }
                        return@startConnectionIfNeeded
                    }

                    // Any owned purchase whose skus include this product blocks a new purchase.
                    val existingPurchase = purchaseResult?.second?.find { it.skus.contains(productInfo.productId) }
                    if (existingPurchase !== null) {
                        // Pending is tested first, so a pending purchase that is also
                        // unacknowledged reports PendingItemOwned.
                        val res = if (existingPurchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            SubscribeErrorType.PendingItemOwned(ErrorCode.Sub040)
                        } else if (!existingPurchase.isAcknowledged) {
                            SubscribeErrorType.NotAcknowledgedItemOwned(ErrorCode.Sub039)
                        } else {
                            SubscribeErrorType.ItemAlreadyOwned(ErrorCode.Sub038)
                        }
                        continuation.resume(Result.Failure(res))
                        return@startConnectionIfNeeded
                    }

                    val launchBillingFlowResult = billingClient?.launchBillingFlow(activity, flowParamsBuilder.build())
                        ?: return@startConnectionIfNeeded
                    // OK only means the purchase UI was shown, so the result is left for the
                    // listener registered above to deliver.
                    if (launchBillingFlowResult.responseCode == BillingClient.BillingResponseCode.OK)
                        return@startConnectionIfNeeded

                    // The flow did not start, so the listener is dropped before this failure is
                    // returned.
                    clearPurchasesListener()
                    continuation.resume(Result.Failure(SubscribeErrorType.LaunchBillingFlowError(ErrorCode.Sub014(launchBillingFlowResult.responseCode))))
                }
            }
        }
    }
}
