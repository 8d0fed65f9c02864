/*
 * Declares a suspending billing contract in which each operation returns a Result pairing its
 * success value with an operation-specific error type, plus a companion that holds process-wide
 * configuration. The companion state is mutable and shared by all callers: an enabled flag, the
 * selected environment, and a lateinit client context. Callers must call configure before reading
 * clientContext, or check hasClientContext first, because reading an uninitialized lateinit
 * property throws UninitializedPropertyAccessException.
 */
package billing2

import android.app.Activity

import jp.co.lanvavex.android.billinggates.model.CheckMaintenanceErrorType
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.ProductInfoErrorType
import jp.co.lanvavex.android.billinggates.model.RestoreErrorType
import jp.co.lanvavex.android.billinggates.model.Result
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfoErrorType
import jp.co.lanvavex.android.billinggates.model.UserSession

interface BillingGateway {

    enum class Environment2 {
        PRODUCT,
        STAGE,
        DEVELOP
    }

    companion object BillingConfig {
        /**
         * Readable from anywhere but writable only inside the companion, so it stays false unless
         * companion code changes it.
         */
        var enabled = false
            private set
        /**
         * Publicly writable, and PRODUCT unless a caller assigns another environment.
         */
        var type = Environment2.PRODUCT
        lateinit var clientContext: ClientContext
        /**
         * Checks the property reference's isInitialized, so the context can be tested without
         * triggering the uninitialized-access exception.
         */
        fun hasClientContext() = ::clientContext.isInitialized

        /**
         * Replaces any earlier context on every call, with no guard against repeated
         * configuration.
         */
        fun configure(clientContext: ClientContext) {
            this.clientContext = clientContext
        }

    }

    /**
     * get productInfoList
     *
     * productIds : 商品IDのリストを指定します。
     */
    suspend fun queryProductInfo(productIds: List<String>): Result<List<ProductInfo>, ProductInfoErrorType>

    /**
     * library : restore the subscription information.
     */
    suspend fun restore(userSession: UserSession): Result<SubscriptionInfo, RestoreErrorType>

    /**
     * library : get subscription information.
     */
    suspend fun querySubscriptions(userSession: UserSession): Result<List<SubscriptionInfo>, SubscriptionInfoErrorType>

    /**
     * Original : check maintenance Status
     */
    suspend fun checkMaintenance(): Result<Unit, CheckMaintenanceErrorType>

    /**
     * library : subscribe the product.
     */
    suspend fun subscribe(activity: Activity, userSession: UserSession, productInfo: ProductInfo): Result<SubscriptionInfo, SubscribeErrorType>


    /**
     * whole : destroy variables.
     */
    fun destroy(): Unit
}
