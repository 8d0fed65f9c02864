/*
 * Adapts the billing library's purchases-query callback to a coroutine, handing the response back
 * through the stored continuation as a pair of the billing result and the purchase list.
 */
package billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.Purchase
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PurchasesQueryListener(
    val continuation: Continuation<Pair<BillingResult, List<Purchase>>>
): PurchasesResponseListener {
    override fun onQueryPurchasesResponse(
        result: BillingResult,
        list: MutableList<Purchase>
    ) {
        continuation.resume(Pair(first = result, second = list))
    }
}
