/*
 * Requests an ad tag URL from the API. It builds the query from VideoAdParams and applies the
 * session to the HTTP client. It sends a GET, carrying the ads token header when one is given,
 * parses the VAST body for the tag URL and returns it with the token from the response header.
 * Failures are rethrown as unchecked exceptions.
 */
package video.ads

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.HeaderEntry
import app.http.HeaderListImpl
import app.http.HttpClient
import app.http.HttpClientFactory
import auth.AuthHelper
import commonutil.ChainedRuntimeException
import commonutil.UrlUtils
import org.xmlpull.v1.XmlPullParserException

/**
 * A client can be passed in; otherwise one is created from the context's timeout and USER_AGENT.
 */
internal class VideoAdClient(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(
        clientContext,
        clientContext.timeout,
        USER_AGENT
    )
) {

    /**
     * 広告タグURLのリクエスト
     *
     * @param videoAdParams 広告リクエスト用のパラメータ
     * @param adsVusToken [AdTagUrlInfo.adsVusToken]
     * @return 広告タグURL
     */
    fun requestAdTagUrl(videoAdParams: VideoAdParams, adsVusToken: String?): AdTagUrlInfo {
        val body = AdRequestBuilder.buildAdRequestBody(videoAdParams)

        val apiUrl = UrlUtils.joinPath(clientContext.environmentSetting.obvilixApiUrl, GET_AD_TAG_URL_METHOD)
        // The session is applied to the client before any request is sent.
        AuthHelper.applySession(httpClient, clientContext.session)

        // Network errors become UncheckedApiException, XML errors become ChainedRuntimeException
        // and API response errors become AdRequestException; the parser's IllegalArgumentException
        // is not caught.
        try {
            val possibleAdvApiUrl = UrlUtils.appendParams(apiUrl, body)

            val response =
                if (adsVusToken != null) {
                    val headerList = HeaderListImpl().apply {
                        add(HeaderEntry(X_ADS_USV_TOKEN_HEADER_KEY, adsVusToken))
                    }

                    // If the request with the token header gives back null, the same URL is
                    // requested again without the header.
                    httpClient.get(possibleAdvApiUrl, headerList)
                        ?: httpClient.get(possibleAdvApiUrl)
                } else {
                    httpClient.get(possibleAdvApiUrl)
                }

            val adTagUrl = VastAdTagParser.extractAdTagUrl(response.body)
            // The token from this response is returned so that a caller can pass it into the next
            // requestAdTagUrl call.
            val adsVusTokenAfterRequest = response.header.firstValue(X_ADS_USV_TOKEN_HEADER_KEY)

            return AdTagUrlInfo(adTagUrl, adsVusTokenAfterRequest)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: XmlPullParserException) {
            throw ChainedRuntimeException(e)
        } catch (e: ApiResponseException) {
            throw AdRequestException(e)
        }
    }

    companion object {
        const val USER_AGENT: String = "Mozilla/5.0(SampleApp)"

        private const val GET_AD_TAG_URL_METHOD: String = "/video/getAd.php"
        private const val X_ADS_USV_TOKEN_HEADER_KEY: String = "x-ads-vus-token"
    }
}
