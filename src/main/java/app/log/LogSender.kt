/*
 * Sends an event log by writing the time, name, client identifiers, user status code and session
 * user id into the caller's parameter set, building a log URL under the frontend API base URL, and
 * issuing it as a GET through the HTTP client. The HTTP client defaults to one created from the
 * same ClientContext. API response, encoding and network failures are rethrown as a server error,
 * an EncodingWrapperException and an UncheckedApiException.
 */
package app.log

import api.ApiResponseException
import api.ClientContext
import api.EnvironmentSetting
import api.NetworkException
import api.RequestParams
import api.ServerErrorFactory
import api.UncheckedApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import commonutil.UrlUtils
import timestamp.Timestamp
import errors.EncodingWrapperException
import jp.co.lanvavex.evnotec.domain.user.NicoSession
import java.io.UnsupportedEncodingException

/**
 * Eventログ送信処理
 */
@Suppress("unused")
class LogSender(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)) : EventLogger
{
    private val environmentSetting: EnvironmentSetting = clientContext.environmentSetting

    override fun send(
        time: Timestamp,
        name: String,
        userStatus: UserStatus,
        optionalParams: RequestParams,
        session: NicoSession)
    {
        // The parameters are written into the caller-supplied optionalParams, so that object is
        // changed by this call.
        try {
            // パラメータ設定
            optionalParams.putLong("t", time.millis)
            optionalParams.putString("name", name)
            optionalParams.putInt("frontend_id", clientContext.frontendId)
            optionalParams.putString("frontend_version", clientContext.frontendVersion)
            optionalParams.putString("user_status", userStatus.code)
            optionalParams.putLong("user_id", session.userId)
            optionalParams.putString("nicosid", clientContext.nicosid)

            // Font End API Endpointを取得
            val baseUrl = environmentSetting.frontendApiUrl

            // URLを生成
            val logEndPoint = String.format("/api/log/%d/log.gif", clientContext.frontendId)
            // Example: with frontendId 7 the path is /api/log/7/log.gif, which is joined to the
            // base URL before the parameters are appended.
            val url = UrlUtils.appendParams(UrlUtils.joinPath(baseUrl, logEndPoint), optionalParams)

            // これを実行すれば完了
            httpClient.get(url)

        } catch (e: ApiResponseException) {
            // toServerError turns the response error into an exception, which is thrown here.
            throw ServerErrorFactory.toServerError(e)
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        }

    }

    companion object
    {

    }
}
