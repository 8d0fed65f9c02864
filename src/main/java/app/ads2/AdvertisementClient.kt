/*
 * Fetches ads for a set of zones and returns the parsed banners together with the x-ads-vus-token
 * response header. fetchAds builds the query from its optional filters and attaches the sign-in
 * session when there is one. It sends the token as a header when one is given and otherwise makes
 * a plain GET. The response's data array goes through JsonListParser over AdJsonParser, and
 * network, connection and API failures are rethrown as other exception types.
 */
package app.ads2

import api.ApiResponseException
import api.ClientContext
import api.ConnectionException
import api.HttpResponse
import api.NetworkException
import api.PlainApi
import api.RequestParams
import api.UncheckedApiException
import api.UncheckedConnectionException
import commonutil.UrlUtils
import auth.AuthHelper
import org.json.JSONException
import org.json.JSONObject
import service.JsonListParser
import app.client.SimpleServiceClient

open class AdvertisementClient(clientContext: ClientContext) :
    SimpleServiceClient(clientContext) {

    private val adParser = JsonListParser(
        AdJsonParser()
    )

    @Throws(JSONException::class)
    open fun fetchAds(
        zoneIds: List<Int>,
        age: Int?,
        keyword: String?,
        contentId: String?,
        allowedCorporates: List<AdProvider>,
        adsVusToken: String?,
        advertisingId: String?
    ): Pair<List<BannerAd>, String?> {
        val urlString = UrlUtils.joinPath(
            clientContext.environmentSetting.adApiBaseUrl,
            "/OxBannerService/v1/getAdvertisementsAndLogImpressionForSpApp.json"
        )
        val signInSession = clientContext.session
        if (signInSession != null) {
            AuthHelper.attach(
                client,
                signInSession
            )
        }
        val params = RequestParams()
        // Zone ids go comma-separated, so [3, 7] is sent as "3,7".
        params.put("zone", zoneIds.joinToString(","))
        if (age != null) {
            params.putInt("age", age)
        }
        if (keyword != null && keyword.length > 0) {
            // replace full-width spaces with normal spaces, then turn every space into a comma
            val processedKeyword = keyword
                .replace("　", " ").replace(" ", ",")
            params.put("keyword", processedKeyword)
        }
        if (contentId != null) {
            params.put("contentid", contentId)
        }
        // Providers are sent by their key, comma-separated, in list order.
        params.put("allowedCorporates", allowedCorporates.joinToString(",") { it.key })
        if (advertisingId != null) {
            params.put("advertisingId", advertisingId)
        }
        try {
            val url = UrlUtils.appendParams(
                urlString,
                params
            )
            var response: HttpResponse? = null
            if (adsVusToken != null) {
                response = (client as PlainApi).getWithHeaders2(
                    url,
                    mapOf(
                        "x-ads-vus-token" to adsVusToken
                    )
                )
            }
            // The plain getUrl3 request runs when no token was given, or when getWithHeaders2 gave
            // null.
            if (response == null) {
                response = client.getUrl3(url)
            }
            // A body that is not a JSON object, or one with no data array, throws JSONException
            // here; no catch below handles it, so it leaves this method.
            return Pair(
                adParser.parse(
                    JSONObject(
                        response.body
                    ).getJSONArray("data")
                ),
                response.header.firstValue("x-ads-vus-token")
            )
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ConnectionException) {
            throw UncheckedConnectionException(e)
        } catch (e: ApiResponseException) {
            // API error responses become ApiException through fromResponse.
            throw ApiException.fromResponse(
                e
            )
        }
    }
}
