package tracking

import api.RequestParams
import app.api4.ApiRequestExecutor
import app.log.LogSender
import app.log.UserStatus
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication

/**
 * イベントログをセッション付きで送る
 * 失敗はログに残すだけで、呼び出し元には伝えない
 */
class EventSender {

    suspend fun send(name: String, params: RequestParams) {
        runCatching {
            ApiRequestExecutor.requestWithSession { session ->
                val userStatus = if (session.isPremium) UserStatus.PREMIUM else UserStatus.NORMAL
                LogSender(MelrotiaApplication.getInstance().clientContext)
                    .send(TimePointUtils.now(), name, userStatus, params, session)
            }
        }.onSuccess {
            Logger.logDebug(TAG, "send: succeeded. ($name)")
        }.onFailure {
            Logger.logWarn(TAG, it.message)
        }
    }

    private companion object {
        val TAG: String = EventSender::class.java.simpleName
    }
}
