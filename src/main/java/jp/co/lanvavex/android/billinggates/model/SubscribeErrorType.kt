/*
 * Closed set of failures in subscription registration, one subclass per cause, in three groups:
 * account-ID lookup, the Google Play purchase flow, and registration with the billing server.
 * Because the class is sealed, a when expression over it can be exhaustive, and adding a subclass
 * forces new branches there. Each subclass only passes its ErrorCode up, so the code is chosen by
 * whoever creates the instance, not fixed per kind. Kinds are plain classes without equals, so
 * test them with is rather than ==.
 */
package jp.co.lanvavex.android.billinggates.model

/**
 * 購読登録で発生するエラーの種別
 */
sealed class SubscribeErrorType(override val errorCode: ErrorCode) : ErrorType {

    // アカウントID取得
    class GetObfuscatedAccountIdParseError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    /**
     * The account-ID lookup kinds split server refusals (parameters, authorization, rate limit,
     * server error, maintenance) from client-side timeout and connection failures, with HttpError
     * and UnknownError as separate kinds.
     */
    class GetObfuscatedAccountIdInvalidParameters(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdUnauthorized(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdForbidden(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdTooManyRequests(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdInternalServerError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdMaintenance(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdTimeout(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdConnectionError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdHttpError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class GetObfuscatedAccountIdUnknownError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)

    // Google Play の購入フロー
    class QueryPurchasesError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    /**
     * Unlike the other two groups, the Play-flow kinds have no parse, HTTP, maintenance or
     * connection-error variants.
     */
    class PendingItemOwned(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class NotAcknowledgedItemOwned(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class ItemAlreadyOwned(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class LaunchBillingFlowError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class UserCanceled(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class ItemUnavailable(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class ServiceTimeout(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class ServiceDisconnected(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class FeatureNotSupported(errorCode: ErrorCode) : SubscribeErrorType(errorCode)

    // 課金サーバへの購読登録
    class SubscribeParseError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    /**
     * The registration kinds repeat every account-ID lookup kind under a Subscribe prefix and add
     * three of their own: SubscribePremiumCanceled, SubscribeAlreadyNormal and
     * RevokeMultiplePayment.
     */
    class SubscribePremiumCanceled(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    /**
     * Shares its wording with SubscribeResult's PREMIUM_CANCELED and ALREADY_NORMAL, but that enum
     * holds answers while these are error kinds.
     */
    class SubscribeAlreadyNormal(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeInvalidParameters(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeUnauthorized(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeForbidden(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    /**
     * The only registration kind without the Subscribe prefix, so a search on that prefix misses
     * it.
     */
    class RevokeMultiplePayment(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeTooManyRequests(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeInternalServerError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeMaintenance(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeTimeout(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeConnectionError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeHttpError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
    class SubscribeUnknownError(errorCode: ErrorCode) : SubscribeErrorType(errorCode)
}
