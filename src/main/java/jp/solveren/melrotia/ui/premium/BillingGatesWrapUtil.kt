/*
 * Turns each result from a BillingGateway call into either a return value or a thrown exception,
 * so suspend callers can use try/catch instead of checking result objects. Every wrapper follows
 * the same path: call the gateway, then throw an exception for that operation when the result did
 * not succeed, otherwise return the data. The exception holds the result's error, cast to that
 * operation's error type. The four wrappers that return data also throw MissingDataException when
 * a successful result carries null data. checkMaintenance returns nothing and has no such check.
 */
package jp.solveren.melrotia.ui.premium

import android.app.Activity
import billing2.BillingGateway
import jp.co.lanvavex.android.billinggates.model.CheckMaintenanceErrorType
import jp.co.lanvavex.android.billinggates.model.ProductInfo
import jp.co.lanvavex.android.billinggates.model.ProductInfoErrorType
import jp.co.lanvavex.android.billinggates.model.RestoreErrorType
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfo
import jp.co.lanvavex.android.billinggates.model.SubscriptionInfoErrorType
import jp.co.lanvavex.android.billinggates.model.UserSession
import jp.co.lanvavex.android.billinggates.model.succeeded

/**
 * [BillingGateway]の結果型を例外化しコルーチンで処理しやすい形にラップするユーティリティ
 */
object BillingGatesWrapUtil {

    /**
     * Holds the gateway's maintenance error as reason, so callers can branch on the error type
     * rather than on a message.
     */
    class CheckMaintenanceException(val reason: CheckMaintenanceErrorType) : Exception()

    suspend fun checkMaintenance(billingGates: BillingGateway) {
        val result = billingGates.checkMaintenance()

        if (!result.succeeded) {
            // The cast relies on a failed maintenance result holding a CheckMaintenanceErrorType;
            // the same rule holds for each wrapper's cast below.
            throw CheckMaintenanceException(result.error as CheckMaintenanceErrorType)
        }
    }


    class ProductInfoException(val reason: ProductInfoErrorType) : Exception()

    /**
     * The annotation only lists the exceptions for Java callers; Kotlin callers are not forced to
     * catch them.
     */
    @Throws(ProductInfoException::class, MissingDataException::class)
    suspend fun queryProductInfo(billingGates: BillingGateway, productIds: List<String>): List<ProductInfo> {
        val result = billingGates.queryProductInfo(productIds)

        if (!result.succeeded) {
            throw ProductInfoException(result.error as ProductInfoErrorType)
        }

        /**
         * A result can report success yet carry null data, and that case is kept apart from
         * gateway errors: a successful result with null data throws MissingDataException, not
         * ProductInfoException.
         */
        return result.data ?: throw MissingDataException()
    }


    class SubscriptionInfoException(val reason: SubscriptionInfoErrorType) : Exception()

    suspend fun querySubscriptionInfo(billingGates: BillingGateway, userSession: UserSession): List<SubscriptionInfo> {
        val result = billingGates.querySubscriptions(userSession)

        if (!result.succeeded) {
            throw SubscriptionInfoException(result.error as SubscriptionInfoErrorType)
        }

        return result.data ?: throw MissingDataException()
    }


    class RestoreException(val reason: RestoreErrorType) : Exception()

    suspend fun restore(billingGates: BillingGateway, userSession: UserSession): SubscriptionInfo {
        val result = billingGates.restore(userSession)

        if (!result.succeeded) {
            throw RestoreException(result.error as RestoreErrorType)
        }

        return result.data ?: throw MissingDataException()
    }

    class SubscribeException(val reason: SubscribeErrorType) : Exception()

    suspend fun subscribe(
        billingGates: BillingGateway,
        activity: Activity,
        userSession: UserSession,
        product: ProductInfo
    ): SubscriptionInfo {
        /**
         * The activity is passed straight through because the gateway's subscribe call takes it;
         * this wrapper does no lifecycle handling of its own.
         */
        val result = billingGates.subscribe(activity, userSession, product)

        if (!result.succeeded) {
            throw SubscribeException(result.error as SubscribeErrorType)
        }

        return result.data ?: throw MissingDataException()
    }

    /**
     * Shared by all four data-returning wrappers, so only the call that threw it tells which
     * operation came back empty.
     */
    class MissingDataException : Exception()
}
