/*
 * Serves as the purchase-update callback for a single subscription attempt. It launches a
 * coroutine in the given scope that interprets the billing result, then resumes the suspended
 * caller with the final subscription result.
 */
package billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.co.lanvavex.android.billinggates.model.UserSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubscribePurchaseHandler(
    private val scope: CoroutineScope,
    private val continuation: Continuation<Result<SubscriptionInfo, SubscribeErrorType>>,
    private val info: ProductInfo,
    private val gates: DefaultBillingGates,
    private val session: UserSession
) : (BillingResult, List<Purchase>?) -> Unit {
    override fun invoke(billingResult: BillingResult, purchases: List<Purchase>?) {
        handlePurchases(billingResult, purchases)
    }
    
    private fun handlePurchases(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // A launch is needed because the interpretation suspends on the subscribe call while
        // invoke is a plain function. If the scope is already cancelled, the body does not run and
        // the continuation is never resumed.
        scope.launch {
            continuation.resume(
                subscribePurchaseCoroutine(billingResult, purchases, info, gates, session)
            )
        }
    }
}
