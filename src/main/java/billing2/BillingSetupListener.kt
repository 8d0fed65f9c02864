/*
 * Bridges the billing client's connection callbacks into coroutines: a finished setup resumes the
 * waiting caller, and a lost connection rebuilds the client held by the gates.
 */
package billing2

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BillingSetupListener(
    val continuation: Continuation<Unit>,
    val gates: DefaultBillingGates
): BillingClientStateListener {
    
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Resumes with Unit whatever the response code, so the caller cannot learn here whether
        // setup failed.
        continuation.resume(Unit)
    }
    
    override fun onBillingServiceDisconnected() {
        // Recreate the client only if one is still held
        if (gates.getBillingClient() != null) {
            gates.destroy()
            gates.initBillingClient()
        }
    }
    
}
