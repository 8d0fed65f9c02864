/*
 * Lists the failures of consuming a purchase asynchronously; only UnexpectedError carries data, an
 * integer response code.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class ConsumeAsyncError {
    data object FeatureNotSupported : ConsumeAsyncError()
    data object ItemNotOwned : ConsumeAsyncError()
    data object ServiceDisconnected : ConsumeAsyncError()
    data object ServiceTimeout : ConsumeAsyncError()
    class UnexpectedError(val responseCode: Int) : ConsumeAsyncError()
}
