/*
 * Looks up subscription product details for a list of ids through the billing client and turns the
 * outcome into a typed result. Every id becomes one subscription entry in a single query. The
 * asynchronous callback is bridged into the suspension, and the response code then picks either a
 * list of mapped products or a specific error type. Details that the gates cannot map are dropped
 * from the list.
 */
package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import jp.co.lanvavex.android.billinggates.model.ErrorCode
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.ProductInfoErrorType
import jp.co.lanvavex.android.billinggates.model.Result
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend internal fun queryProductInfoCoroutine(
    productIds: List<String>,
    gates: DefaultBillingGates
): Result<List<ProductInfo>, ProductInfoErrorType> {
    // Every id is requested as a subscription, so ids of other product types are not looked up
    // here.
    val productList = productIds.map { productId ->
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
    }
    
    val params = QueryProductDetailsParams.newBuilder()
        .setProductList(productList)
        .build()
    
    // With no client held, result stays null, and the when below sees a null code and takes the
    // unexpected-error branch with that null.
    val result = gates.getBillingClient()?.let { client ->
        suspendCoroutine { continuation ->
            client.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                continuation.resume(billingResult to productDetailsList)
            }
        }
    }
    
    // Codes not listed, including a null code, reach the unexpected-error branch carrying the raw
    // code.
    return when (result?.first?.responseCode) {
        BillingClient.BillingResponseCode.OK -> {
            result?.second
                ?.mapNotNull { productDetails: ProductDetails ->
                    gates.mapToProductInfo(productDetails)
                }?.let {
                    // An OK response whose details all fail mapping ends here with Qpr001, the
                    // same as one that returns no details at all.
                    if (it.isEmpty()) {
                        Result.Failure(ProductInfoErrorType.ItemNotFound(ErrorCode.Qpr001()))
                    } else {
                        Result.Success(it)
                    }
                }
                // A missing product list is reported apart from an empty one
                ?: Result.Failure(ProductInfoErrorType.ItemNotFound(ErrorCode.Qpr002()))
        }

        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
            Result.Failure(
                ProductInfoErrorType.ItemUnavailable(ErrorCode.Qpr003())
            )

        BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
            Result.Failure(
                ProductInfoErrorType.ServiceTimeout(ErrorCode.Qpr004())
            )

        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
            Result.Failure(
                ProductInfoErrorType.ServiceDisconnected(ErrorCode.Qpr006())
            )

        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
            Result.Failure(
                ProductInfoErrorType.FeatureNotSupported(ErrorCode.Qpr007())
            )

        else ->
            Result.Failure(
                ProductInfoErrorType.UnexpectedError(
                    ErrorCode.Qpr005(result?.first?.responseCode)
                )
            )
    }
}
