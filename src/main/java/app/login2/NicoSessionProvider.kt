/*
 * Supplies API sessions by logging in again on each getSession call. It loads a fresh session
 * string through UserSessionLoader, pairs it with the cached profile from LoginUserPreferences and
 * builds the session. Failures are translated, so callers see either a ConnectionException with a
 * specific error type or one of the two local wrapper exceptions.
 */
package app.login2

import android.content.Context
import api.ClientContext
import app.account.AccountRuntimeException
import app.account.PassportApiException
import client.ConnectionErrorType
import api.ConnectionException
import app.client.ApiSessionProvider
import api.UncheckedApiException
import app.premiumuser.LoginUserPreferences
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import errors.ApiException
import errors.ClientException
import errors.EncodingWrapperException

class NicoSessionProvider(
        private val context: Context,
        private val clientContext: ClientContext
) : ApiSessionProvider {
    @Throws(ConnectionException::class, SessionEncodingException::class, SessionFetchException::class)
    override fun getSession(): NicoSession {
        return try {
            val sessionLoader = UserSessionLoader(context, clientContext)
            val userSession = sessionLoader.fetchUserSession()
            val profile = LoginUserPreferences(context).userInfo
            // A null profile or a null session string yields no session, which is reported as
            // UNKNOWN_ERROR.
            NicoSessionFactory.createSession(profile, userSession)
                    ?: throw ConnectionException(ConnectionErrorType.UNKNOWN_ERROR)
        } catch (e: EncodingWrapperException) {
            throw ConnectionException(ConnectionErrorType.ACCOUNT_PASSPORT_UNSUPPORTED_ENCODING)
        } catch (e: ApiException) {
            throw ConnectionException(ConnectionErrorType.ACCOUNT_PASSPORT_PARSE_ERROR)
        } catch (e: ClientException) {
            throw SessionEncodingException(e)
        } catch (e: UncheckedApiException) {
            throw SessionFetchException(e)
        } catch (e: PassportApiException) {
            // Passport errors keep their detail by routing both the code and the sub-code through
            // ErrorTypeMapper.
            val errorType = ErrorTypeMapper.mapErrorType(e.errorCode, e.errorDetail)
            throw ConnectionException(errorType)
        } catch (e: AccountRuntimeException) {
            throw ConnectionException(ConnectionErrorType.NO_AVAILABLE_ACCOUNT_PASSPORT)
        }
    }

    /**
     * Only reads stored preferences and makes no login request, unlike getSession.
     */
    override fun hasSession(): Boolean {
        return LoginUserPreferences(context).hasSession()
    }
}
