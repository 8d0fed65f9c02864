package jp.solveren.melrotia.infrastructure.notification

import analytics.ReproManager
import com.google.firebase.messaging.FirebaseMessagingService

/**
 * FCMバックグランド通知待受用 [FirebaseMessagingService] 実装クラス
 */
class DefaultFirebaseMessagingService : FirebaseMessagingService() {

    /** トークン更新時処理 */
    override fun onNewToken(token: String) {
        // pushRegistrationIdを更新する
        ReproManager.setPushRegistrationId(token)
    }
}
