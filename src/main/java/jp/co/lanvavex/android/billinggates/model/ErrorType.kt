/*
 * SubscribeErrorType and SubscriptionInfoErrorType implement this, passing errorCode through their
 * constructors.
 */
package jp.co.lanvavex.android.billinggates.model

/**
 * 課金処理のエラーの種別。どれもエラーコードを持つ。
 */
interface ErrorType {
    val errorCode: ErrorCode
}
