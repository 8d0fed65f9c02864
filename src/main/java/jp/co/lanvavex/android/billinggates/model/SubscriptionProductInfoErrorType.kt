package jp.co.lanvavex.android.billinggates.model

/**
 * Google Playの定期購読サブスクリプションの情報取得のエラー
 */
sealed class SubscriptionProductInfoErrorType(override val errorCode: ErrorCode): ErrorType {

    /**
     * 接続時点で起動時点にすでにGoogle Playに接続ができなかった
     */
    class ServiceDisconnected(code: ErrorCode): SubscriptionProductInfoErrorType(code)

    /**
     * 接続時点で起動時点にGoogle Playへの接続がタイムアウトになった
     */
    class ServiceTimeout(code: ErrorCode): SubscriptionProductInfoErrorType(code)

    /**
     * 購入対象のアプリ内アイテムが見つからない
     */
    class ItemNotFound(code: ErrorCode): SubscriptionProductInfoErrorType(code)

    /**
     * 購入対象のアイテムをこのユーザーが購入できない（他人がgmailアカウントと紐づけて購入ずみのアイテムを他のアカウントで購入しようとしたときなどに発生）
     */
    class ItemUnavailable(code: ErrorCode): SubscriptionProductInfoErrorType(code)

    /**
     * Google Play Billing APIで定期購読商品に対応していない端末
     */
    class FeatureNotSupported(code: ErrorCode): SubscriptionProductInfoErrorType(code)

    /**
     * 他のシステムエラーが起こった
     */
    class UnexpectedError(code: ErrorCode): SubscriptionProductInfoErrorType(code)
}
