/*
 * Lists the failures of acknowledging a purchase; only UnexpectedError carries data, an integer
 * response code.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class AcknowledgePurchaseError {

    data object FeatureNotSupported : AcknowledgePurchaseError()
    data object ServiceDisconnected : AcknowledgePurchaseError()
    data object ServiceTimeout : AcknowledgePurchaseError()
    class UnexpectedError(val responseCode: Int) : AcknowledgePurchaseError()
}
