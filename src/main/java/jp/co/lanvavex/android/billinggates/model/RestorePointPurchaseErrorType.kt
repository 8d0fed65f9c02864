package jp.co.lanvavex.android.billinggates.model

/**
 * ポイント購入リストア時のエラー
 */
sealed class RestorePointPurchaseErrorType(override val errorCode: ErrorCode) : ErrorType {

    /**
     * 接続時点で起動時点にすでにGoogle Playに接続ができなかった
     */
    class ServiceDisconnected(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * 接続時点で起動時点にGoogle Playへの接続がタイムアウトになった
     */
    class ServiceTimeout(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * ユーザがアクションをキャンセルした
     */
    class UserCanceled(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * 接続不良
     */
    class ConnectionError(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * ネットワーク通信がタイムアウトした
     */
    class Timeout(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * query parameter がリクエストされた
     */
    class InvalidParams(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * ポイントがすでに購入済だった
     */
    class ItemAlreadyOwned(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * ポイントが購入済ではなかった
     */
    class ItemNotOwned(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * 他のシステムエラーが起こった
     */
    class UnexpectedError(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * FACTORYに存在しないポイントの種類が渡された
     */
    class PointTypeNotFound(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * ポイントの種類が選択されていない
     */
    class PointTypeNotSelected(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * 購入情報がFACTORYにすでに登録されていた
     */
    class ItemUnavailable(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * API リクエストの上限を超えた
     */
    class TooManyRequests(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * 認証エラー
     */
    class Unauthorized(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * サーバー内部のエラー
     */
    class InternalServerError(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * とてもいそがしい
     */
    class TooBusy(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * Http Clientのエラー
     */
    class HttpError(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * get-voucher リクエストがタイムアウトした
     */
    class GetPointVoucherListTimeout(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * post-point-voucher-purchase リクエストがタイムアウトした
     */
    class PostPointVoucherPurchaseTimeout(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * FACTORY から購入情報が取得できなかった
     */
    class PointPurchaseInfoNotFound(code: ErrorCode) : RestorePointPurchaseErrorType(code)

    /**
     * 指定したポイントの種類が登録されていないapplicationIdに対して操作した
     */
    class VoucherNotRegistered(code: ErrorCode): RestorePointPurchaseErrorType(code)

    /**
     * 手元のvoucherがサーバーにない
     */
    class VoucherNotFound(code: ErrorCode): RestorePointPurchaseErrorType(code)

    /**
     * ユーザーセッションが取得できない
     */
    class UserSessionNotFound(code: ErrorCode): RestorePointPurchaseErrorType(code)

    /**
     * その端末・バージョンではポイント購入が許可されていない
     */
    class FeatureNotSupported(code: ErrorCode): RestorePointPurchaseErrorType(code)

    /**
     * メンテナンス中
     */
    class Maintenance(code: ErrorCode): RestorePointPurchaseErrorType(code)
}
