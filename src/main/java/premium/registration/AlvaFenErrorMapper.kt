/*
 * Turns billing error types for product lookup, subscription and restore into
 * AlvaFenErrorDialogInfo values that carry a title string resource, a message string resource and
 * a RegistrationErrorAction. Each of the three mappers is a stateless exhaustive when over one
 * error type plus null, so they can be called in any order and always give the same dialog for the
 * same input. Many cases collapse onto one shared dialog. The ServiceDisconnected and
 * FeatureNotSupported messages are reused by all three mappers, with only the title changing.
 * Product-info failures always close the activity, while subscribe and restore failures mostly
 * keep the action default of AlvaFenErrorDialogInfo.
 */
package premium.registration

import jp.co.lanvavex.android.billinggates.model.ProductInfoErrorType
import jp.co.lanvavex.android.billinggates.model.RestoreErrorType
import jp.co.lanvavex.android.billinggates.model.SubscribeErrorType
import jp.solveren.melrotia.R

// Maps billing error types to the title, message and follow-up action of the error dialog
object AlvaFenErrorMapper {
    /**
     * Every branch uses the same query-failure title and CLOSE_ACTIVITY, so only the message
     * varies. A null error type shares the not-found message with ItemNotFound, ItemUnavailable
     * and UnexpectedError, which means an unknown failure reads like a missing product.
     * ServiceTimeout gets its own timeout message. ServiceDisconnected and FeatureNotSupported get
     * the generic messages that the subscribe and restore mappers also use.
     */
    fun mapProductInfoError(errorType: ProductInfoErrorType?): AlvaFenErrorDialogInfo {
        // The when is an expression with no else branch, so it must cover every subtype plus null.
        // A new ProductInfoErrorType subtype stops this from compiling until it is given a branch
        // here, and the same holds for the other two mappers.
        return when (errorType) {
            is ProductInfoErrorType.ItemNotFound,
            is ProductInfoErrorType.ItemUnavailable,
            is ProductInfoErrorType.UnexpectedError,
            null -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_query_product_info_failure,
                messageResId = R.string.premium_registration_query_product_info_failure_not_found,
                action = RegistrationErrorAction.CLOSE_ACTIVITY
            )
            is ProductInfoErrorType.ServiceTimeout -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_query_product_info_failure,
                messageResId = R.string.premium_registration_query_product_info_failure_timeout,
                action = RegistrationErrorAction.CLOSE_ACTIVITY
            )
            is ProductInfoErrorType.ServiceDisconnected -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_query_product_info_failure,
                messageResId = R.string.premium_registration_service_disconnected_message,
                action = RegistrationErrorAction.CLOSE_ACTIVITY
            )
            is ProductInfoErrorType.FeatureNotSupported -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_query_product_info_failure,
                messageResId = R.string.premium_registration_feature_not_supported,
                action = RegistrationErrorAction.CLOSE_ACTIVITY
            )
        }
    }

    /**
     * Only ItemAlreadyOwned and PendingItemOwned set OPEN_GOOGLE_PLAY, and UserCanceled sets only
     * action NONE, with no title or message. Every other case leaves action at the
     * AlvaFenErrorDialogInfo default. NotAcknowledgedItemOwned and
     * RevokeMultiplePayment are the only cases with the already-premium title.
     */
    fun mapSubscribeError(errorType: SubscribeErrorType?): AlvaFenErrorDialogInfo {
        return when (errorType) {
            is SubscribeErrorType.GetObfuscatedAccountIdParseError,
            is SubscribeErrorType.GetObfuscatedAccountIdInvalidParameters,
            is SubscribeErrorType.GetObfuscatedAccountIdUnauthorized,
            is SubscribeErrorType.GetObfuscatedAccountIdForbidden,
            is SubscribeErrorType.GetObfuscatedAccountIdInternalServerError,
            is SubscribeErrorType.GetObfuscatedAccountIdTooManyRequests,
            is SubscribeErrorType.GetObfuscatedAccountIdConnectionError,
            is SubscribeErrorType.GetObfuscatedAccountIdTimeout,
            is SubscribeErrorType.GetObfuscatedAccountIdHttpError,
            is SubscribeErrorType.GetObfuscatedAccountIdUnknownError,
            is SubscribeErrorType.QueryPurchasesError,
            is SubscribeErrorType.LaunchBillingFlowError,
            is SubscribeErrorType.ServiceTimeout,
            is SubscribeErrorType.SubscribeUnknownError -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_premium,
                messageResId = R.string.premium_registration_subscribe_failure_busy
            )
            is SubscribeErrorType.GetObfuscatedAccountIdMaintenance -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_premium,
                messageResId = R.string.premium_registration_subscribe_failure_maintenance
            )
            is SubscribeErrorType.ItemAlreadyOwned -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_premium,
                messageResId = R.string.premium_registration_subscribe_failure_already_owned,
                action = RegistrationErrorAction.OPEN_GOOGLE_PLAY
            )
            is SubscribeErrorType.NotAcknowledgedItemOwned -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_already_premium,
                messageResId = R.string.premium_registration_subscribe_failure_restore
            )
            is SubscribeErrorType.PendingItemOwned -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_premium,
                messageResId = R.string.premium_registration_subscribe_failure_pending,
                action = RegistrationErrorAction.OPEN_GOOGLE_PLAY
            )
            is SubscribeErrorType.UserCanceled -> AlvaFenErrorDialogInfo(
                action = RegistrationErrorAction.NONE
            )
            is SubscribeErrorType.ItemUnavailable -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_premium,
                messageResId = R.string.premium_registration_subscribe_failure_item_unavailable
            )
            is SubscribeErrorType.SubscribeParseError,
            is SubscribeErrorType.SubscribePremiumCanceled,
            is SubscribeErrorType.SubscribeAlreadyNormal -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_successfully_premium,
                messageResId = R.string.premium_registration_subscribe_failure_check_premium
            )
            is SubscribeErrorType.SubscribeInvalidParameters -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_successfully_premium,
                messageResId = R.string.premium_registration_subscribe_failure_inquiry
            )
            is SubscribeErrorType.SubscribeUnauthorized,
            is SubscribeErrorType.SubscribeForbidden,
            is SubscribeErrorType.SubscribeTooManyRequests,
            is SubscribeErrorType.SubscribeInternalServerError,
            is SubscribeErrorType.SubscribeConnectionError,
            is SubscribeErrorType.SubscribeTimeout,
            is SubscribeErrorType.SubscribeHttpError,
            null -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_successfully_premium,
                messageResId = R.string.premium_registration_subscribe_failure_restore_with_wait
            )
            is SubscribeErrorType.RevokeMultiplePayment -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_already_premium,
                messageResId = R.string.premium_registration_subscribe_failure_multiple_payment
            )
            is SubscribeErrorType.SubscribeMaintenance -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_successfully_premium,
                messageResId = R.string.premium_registration_subscribe_failure_restore_with_maintenance
            )
            is SubscribeErrorType.ServiceDisconnected -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_successfully_premium,
                messageResId = R.string.premium_registration_service_disconnected_message
            )
            is SubscribeErrorType.FeatureNotSupported -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_subscribe_failure_not_complete_successfully_premium,
                messageResId = R.string.premium_registration_feature_not_supported
            )
        }
    }

    /**
     * No case sets an action, so every restore failure uses the AlvaFenErrorDialogInfo
     * default. PurchaseNotFound is the only case with its own title.
     */
    fun mapRestoreError(errorType: RestoreErrorType?): AlvaFenErrorDialogInfo {
        // Three titles are used here. PurchaseNotFound gets purchase_not_found,
        // RevokeMultiplePayment gets the restore already_premium title, and every other case, null
        // included, gets not_restore. Null joins the HTTP and connection failures on the busy
        // message. For example, Timeout maps to not_restore plus busy. MultiplePurchases sits with
        // ParseError, PremiumCanceled and AlreadyNormal on the inquiry message, apart from
        // RevokeMultiplePayment's multiple_payment message.
        return when (errorType) {
            is RestoreErrorType.PurchaseNotFound -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_purchase_not_found,
                messageResId = R.string.premium_registration_restore_failure_active_purchase_not_found
            )
            is RestoreErrorType.InvalidParameters,
            is RestoreErrorType.Unauthorized,
            is RestoreErrorType.Forbidden,
            is RestoreErrorType.InternalServerError,
            is RestoreErrorType.TooManyRequests,
            is RestoreErrorType.ConnectionError,
            is RestoreErrorType.Timeout,
            is RestoreErrorType.HttpError,
            is RestoreErrorType.UnexpectedError,
            null -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_not_restore,
                messageResId = R.string.premium_registration_restore_failure_busy
            )
            is RestoreErrorType.ParseError,
            is RestoreErrorType.PremiumCanceled,
            is RestoreErrorType.AlreadyNormal,
            is RestoreErrorType.MultiplePurchases -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_not_restore,
                messageResId = R.string.premium_registration_restore_failure_inquiry
            )
            is RestoreErrorType.RevokeMultiplePayment -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_already_premium,
                messageResId = R.string.premium_registration_restore_failure_multiple_payment
            )
            is RestoreErrorType.Maintenance -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_not_restore,
                messageResId = R.string.premium_registration_restore_failure_maintenance
            )
            is RestoreErrorType.ServiceDisconnected -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_not_restore,
                messageResId = R.string.premium_registration_service_disconnected_message
            )
            is RestoreErrorType.FeatureNotSupported -> AlvaFenErrorDialogInfo(
                titleResId = R.string.premium_registration_restore_failure_not_restore,
                messageResId = R.string.premium_registration_feature_not_supported
            )
        }
    }
}
