/*
 * Fetches the requested frames from the API and hands the JSON body to FrameParser, serving as the
 * network-backed FrameSource. Each call authenticates the client, sends one request, and maps
 * library and parse failures onto the app's exception types.
 */
package io

import api.ApiResponseException
import api.ClientContext
import api.ConnectionException
import api.NetworkException
import api.RequestParams
import api.UncheckedApiException
import api.UncheckedConnectionException
import app.client.DefaultServiceClient
import auth.AuthHelper
import commonutil.UrlUtils
import errors.ApiException
import org.json.JSONException
import org.json.JSONObject

class FrameApiClient(clientContext: ClientContext) : DefaultServiceClient(clientContext), FrameSource {
    override fun fetch(
        requestFrameNames: List<Frame>,
        responseType: String,
    ): List<ContentFrame> {
        // Auth is attached again on every call, so each request uses the session held in
        // clientContext at that moment.
        AuthHelper.attach(client, clientContext.session)
        val params = RequestParams()
        // Each frame name goes under the same "names" key, so two frames give two "names" entries.
        requestFrameNames.forEach{
            params.add("names", it.name)
        }
        params.add("responseType", responseType)
        try {
            val response = client.getWithFormParams(
                UrlUtils.joinPath(
                    environmentSetting.apiBaseUrl,
                    "/v2/bravano/frames.json"
                ),
                params
            )
            // FrameParser catches its own JSONException, so the catch below only sees a failure to
            // build a JSONObject from the body.
            return FrameParser.parseFrames(requestFrameNames, JSONObject(response.body))
        } catch(err: JSONException) {
            throw ApiException(err)
        } catch(err: NetworkException) {
            throw UncheckedApiException(err)
        } catch(err: ConnectionException) {
            throw UncheckedConnectionException(err)
        } catch (err: ApiResponseException) {
            // Server error responses are converted by ApiException.fromResponse and rethrown.
            throw app.api.ApiException.fromResponse(err)
        }
    }
}
