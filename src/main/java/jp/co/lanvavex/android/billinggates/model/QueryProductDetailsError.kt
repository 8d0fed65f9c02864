/*
 * Closed set of product-details query failures, so a when over it needs no else branch.
 */
package jp.co.lanvavex.android.billinggates.model

sealed class QueryProductDetailsError {
    data object FeatureNotSupported: QueryProductDetailsError()
    data object ServiceTimeout: QueryProductDetailsError()
    data object ServiceDisconnected: QueryProductDetailsError()
    data object ProductDetailsNotFound: QueryProductDetailsError()
    data object ProductDetailsNotMatched: QueryProductDetailsError()
    /**
     * Keeps the raw response code. Unlike the data objects, it compares by identity.
     */
    class UnexpectedError(val responseCode: Int): QueryProductDetailsError()
}
