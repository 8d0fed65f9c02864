/*
 * Suspending pass-through that restores purchases by delegating to the gates' internal purchase
 * query.
 */
package billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

suspend fun restorePurchasesCoroutine(
    gates: DefaultBillingGates
): Pair<BillingResult?, List<Purchase>>? {
    return gates.queryPurchasesInternal()
}
