package jp.co.lanvavex.android.billinggates.model

/**
 * Google Play の定期購読情報の同期時のエラー
 */
sealed class RestoreSubscriptionErrorType(override val errorCode: ErrorCode): ErrorType {

    /**
     * 接続時点で起動時点にすでにGoogle Playに接続ができなかった
     */
    class ServiceDisconnected(code: ErrorCode) : RestoreSubscriptionErrorType(code)

    /**
     * 接続時点で起動時点にGoogle Playへの接続がタイムアウトになった
     */
    class Timeout(code: ErrorCode) : RestoreSubscriptionErrorType(code)

    /**
     * Google Playで定期購読の情報が二つ以上登録されていた
     *
     * @param purchases サブスクリプションの詳細情報
     */
    class MultiplePurchases(val purchases: List<SubscriptionPurchaseInfo>, code: ErrorCode) :
        RestoreSubscriptionErrorType(code)

    /**
     * FACTORYにGoogle Playで登録を解除された定期購読のトークンが渡された
     */
    class PurchaseNotFound(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * リクエストされたときのパラメータが不正
     */
    class InvalidParameters(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * 変換のエラー
     */
    class ParseError(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * http のエラー
     */
    class HttpError(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * 接続不良
     */
    class ConnectionError(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * user session で Forbidden が返ってきた
     */
    class Forbidden(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * user session で Unauthorized が返ってきた
     */
    class Unauthorized(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * internal server error
     */
    class InternalServerError(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * semantic error
     */
    class UnexpectedError(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * すでに同期済み
     */
    class AlreadyNormal(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * その端末・バージョンでは定期購読の操作が許可されていない
     */
    class FeatureNotSupported(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * premium status が canceled だった
     */
    class PremiumCanceled(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * fetch-subscription-purchase-info Too Many Requests
     */
    class TooManyRequests(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * UnsupportedError が multiple だった
     */
    class RevokeMultiplePayment(code: ErrorCode): RestoreSubscriptionErrorType(code)

    /**
     * メンテナンス中
     */
    class Maintenance(code: ErrorCode): RestoreSubscriptionErrorType(code)
}
