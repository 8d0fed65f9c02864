package feed

import api.ApiResponseException
import api.ClientContext
import api.NetworkException
import api.UncheckedApiException
import app.http.HttpClient
import app.http.HttpClientFactory
import errors.ApiException

/**
 * Reads the service's news feed (RSS at the environment's default feed URL) and returns its items
 * in feed order.
 */
class FeedLoader(
    private val clientContext: ClientContext,
    private val httpClient: HttpClient = HttpClientFactory.createHttpClient(clientContext)
) {
    fun load(): List<FeedItem> {
        try {
            val body = httpClient.get(clientContext.environmentSetting.defaultFeedUrl).body
            return FeedParser().parseItems(body)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            throw ApiException(e)
        }
    }
}
