/*
 * Refreshes the logged-in user's profile from the server, preloads its large icon and stores the
 * profile with the time the refresh started. Any failure is rethrown as UpdateException, whose
 * Reason separates an unregistered account from everything else. Coroutine cancellation passes
 * through unchanged.
 */
package app.login2

import android.content.Context
import app.api4.ApiRequestExecutor
import client.ConnectionErrorType
import api.ConnectionException
import app.imageloader.ImageLoader
import app.premiumuser.LoginUserPreferences
import commonutil.TimePointUtils
import jp.solveren.melrotia.ui.MelrotiaApplication
import java.util.concurrent.CancellationException
import user.UserProfile
import user.UserRemoteDataSource

internal class NicoUserInfoUpdateService {
    class UpdateException constructor(val reason: UpdateException.Reason, throwable: Throwable?) : Exception(throwable) {
        internal enum class Reason {
            UNREGISTERED, GENERAL
        }
    }

    @Throws(UpdateException::class)
    suspend fun updateNicoUserInfo(context: Context): UserProfile {
        // Captured before the request, so the stored timestamp marks when the refresh began, not
        // when it finished.
        val timestamp = TimePointUtils.now()
        return try {
            // Fetches the user with the current login session
            val userProfile = ApiRequestExecutor.requestWithSession({ session ->
                val remote = UserRemoteDataSource(MelrotiaApplication.getInstance().clientContext)
                remote.fetchUser(session.userSession)
            })
            val url = userProfile.icons.getLargeIconUrl()
            ImageLoader.preload(context, url)
            LoginUserPreferences(context).setUserInfo(userProfile, timestamp)
            userProfile
        } catch (e: Exception) {
            // Rethrowing cancellation as is lets the caller's coroutine stop normally; wrapping it
            // would hide the cancel.
            if (e is CancellationException) {
                throw e
            }
            if (e !is ConnectionException) {
                throw UpdateException(UpdateException.Reason.GENERAL, e)
            }
            // Only this one error type becomes UNREGISTERED; every other connection error is
            // GENERAL.
            if (e.errorType == ConnectionErrorType.ACCOUNT_PASSPORT_INVALID_UNREGISTERED) {
                throw UpdateException(UpdateException.Reason.UNREGISTERED, e)
            }
            throw UpdateException(UpdateException.Reason.GENERAL, e)
        }
    }
}
