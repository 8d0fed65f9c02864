/*
 * Converts the outcome of a subscription purchase flow into a typed result. On an OK response it
 * finds the purchase that covers the requested product. It then builds a request from the app
 * package name, the purchase token and the product id, hands it to the gates' subscribe call, and
 * returns that call's result. Every other response code maps to its own error type with a fixed
 * error code.
 */
package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import jp.co.lanvavex.android.billinggates.model.ErrorCode
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscribeRequest
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.co.lanvavex.android.billinggates.model.UserSession

suspend internal fun subscribePurchaseCoroutine(
    billingResult: BillingResult,
    purchases: List<Purchase>?,
    info: ProductInfo,
    gates: DefaultBillingGates,
    session: UserSession
): Result<SubscriptionInfo, SubscribeErrorType> {
    return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase listing info.productId is used, and any others in the
                // same callback are ignored. A purchase covering several products still matches.
                val purchase = purchases?.firstOrNull {
                    it.products.contains(info.productId)
                }
                // A null purchase list and a list without the product both end here with Sub015,
                // even though the billing response was OK.
                if (purchase == null) {
                    Result.Failure(
                        SubscribeErrorType.SubscribeParseError(
                            ErrorCode.Sub015()
                        )
                    )
                } else {
                    // The package name is read from the config singleton at the moment the purchase
                    // completes.
                    val subscribeRequest = SubscribeRequest(
                        packageName = BillingGateway.clientContext.packageName,
                        purchaseToken = purchase.purchaseToken,
                        productId = info.productId
                    )
                    // The result is whatever the gates' subscribe call returns, so an OK billing
                    // response alone does not mean success.
                    gates.subscribeOudon(session, subscribeRequest)
                }
            }
            
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Result.Failure(SubscribeErrorType.UserCanceled(ErrorCode.Sub016()))
            }
            
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Result.Failure(
                    SubscribeErrorType.ItemAlreadyOwned(ErrorCode.Sub017())
                )
            }
            
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                Result.Failure(SubscribeErrorType.ItemUnavailable(ErrorCode.Sub018()))
            }
            
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                Result.Failure(
                    SubscribeErrorType.ServiceTimeout(ErrorCode.Sub019())
                )
            }
            
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                Result.Failure(
                    SubscribeErrorType.ServiceDisconnected(ErrorCode.Sub042())
                )
            }
            
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Result.Failure(
                    SubscribeErrorType.FeatureNotSupported(ErrorCode.Sub044())
                )
            }
            
            else -> {
                // Any response code not matched above, such as ERROR or DEVELOPER_ERROR, is kept
                // in Sub035 so the raw value can be traced.
                Result.Failure(
                    SubscribeErrorType.SubscribeUnknownError(
                        ErrorCode.Sub035(billingResult.responseCode)
                    )
                )
            }
        }
}
