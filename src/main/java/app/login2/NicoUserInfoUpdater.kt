/*
 * Runs the profile refresh and reports the result through a listener with three callbacks:
 * success, unregistered account, or any other failure. updateIfNeeded skips the refresh while the
 * stored profile is less than a minute old. launchUpdate starts a refresh with empty callbacks in
 * a newly created scope and does not wait for it.
 */
package app.login2

import android.content.Context
import app.premiumuser.LoginUserPreferences
import request.id.CoroutineScopeFactory
import commonutil.Logger
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import kotlinx.coroutines.launch
import timestamp.TimeSpan
import java.util.concurrent.CancellationException

internal object NicoUserInfoUpdater {
    private val TAG = NicoUserInfoUpdater::class.java.simpleName

    interface UpdateEventListener {
        suspend fun onSucceeded()
        suspend fun onUnregistered()
        suspend fun onFailed()
    }

    suspend fun updateNicoUserInfo(context: Context, eventListener: UpdateEventListener) {

        // runCatching also catches cancellation, which is why cancellation is checked separately
        // below.
        val result = runCatching {
            val service = NicoUserInfoUpdateService()
            service.updateNicoUserInfo(context)
        }

        if (result.isSuccess) {
            Logger.logDebug(TAG, "updateNicoUserInfo: succeeded.")
            eventListener.onSucceeded()
        }

        result.exceptionOrNull()?.let {
            if (it is CancellationException) {
                // A cancelled refresh calls no listener callback and logs nothing.
                return
            }
            if (it is NicoUserInfoUpdateService.UpdateException) {
                if (it.reason == NicoUserInfoUpdateService.UpdateException.Reason.UNREGISTERED) {
                    eventListener.onUnregistered()
                } else {
                    eventListener.onFailed()
                }
            } else {
                eventListener.onFailed()
            }
            Logger.logDebug(TAG, "updateNicoUserInfo: failed.")
        }
    }

    fun launchUpdate() {
        CoroutineScopeFactory.createScope().launch {
            updateNicoUserInfo(MelrotiaApplication.getInstance(), object : UpdateEventListener {
                override suspend fun onSucceeded() {}
                override suspend fun onUnregistered() {}
                override suspend fun onFailed() {}
            })
        }
    }

    suspend fun updateIfNeeded(context: Context, eventListener: UpdateEventListener) {
        val timestamp = LoginUserPreferences(context).userInfoTimestamp
        val now = TimePointUtils.now()
        // Skips the update while the stored user info is still recent
        if (now.isBefore(timestamp.plus(TimeSpan.ofMinutes(1)))) {
            return
        }
        updateNicoUserInfo(context, eventListener)
    }
}
