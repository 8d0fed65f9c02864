/*
 * Sends session requests over HttpClient and turns transport and API failures into the app's own
 * exception types. create POSTs to the base URL. update PUTs and keepAlive PATCHes to the base URL
 * joined with the session id, so they need an id taken from a parsed create response. Every
 * request adds "_format=json" and sends the session's recipe id as the Referer header.
 */
package prirevia

import api.ApiResponseException
import api.NetworkException
import api.UncheckedApiException
import app.api2.MetaResponseParser
import app.http.HeaderEntry
import app.http.HeaderList
import app.http.HeaderListImpl
import app.http.HttpClient
import commonutil.UrlUtils
import errors.EncodingWrapperException
import errors.JsonParseException
import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

internal class SessionClientImpl(
    private val httpClient: HttpClient
) : SessionClient {
    override fun create(url: String, sessionObject: SessionObject): SessionObject {
        try {
            // Posts the session body to the base URL without any id, and the response's
            // "data.session" object becomes the returned SessionObject.
            val response = httpClient.post(
                UrlUtils.appendQuery(url, "_format=json"),
                refererHeaders(sessionObject.recipeId),
                sessionObject.bodyJsonString
            )
            return SessionParser().parse(JSONObject(response.body))
        } catch (e: JSONException) {
            throw JsonParseException(e)
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            // For create and update, the error body is read as a meta JSON object and its code and
            // message are raised as ApiException.
            val metaData = MetaResponseParser().parse(JSONObject(e.body))
            throw app.api2.ApiException(metaData.code, metaData.message)
        }
    }

    override fun update(url: String, sessionObject: SessionObject): SessionObject {
        try {
            val response = httpClient.put(
                UrlUtils.appendQuery(UrlUtils.joinPath(url, sessionObject.id), "_format=json"),
                refererHeaders(sessionObject.recipeId),
                sessionObject.bodyJsonString
            )
            return SessionParser().parse(JSONObject(response.body))
        } catch (e: JSONException) {
            throw JsonParseException(e)
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            val metaData = MetaResponseParser().parse(JSONObject(e.body))
            throw app.api2.ApiException(metaData.code, metaData.message)
        }
    }

    override fun keepAlive(url: String, sessionObject: SessionObject) {
        // Passes the object's body, id and recipe id to the public overload below.
        keepAlive(url, sessionObject.bodyJsonString, sessionObject.id, sessionObject.recipeId)
    }

    /**
     * Each call creates a new single-entry list, so requests never share header state.
     */
    private fun refererHeaders(referer: String): HeaderList = HeaderListImpl().also { list ->
        list.add(HeaderEntry("Referer", referer))
    }

    /**
     * Can be called directly with raw strings, without a SessionObject.
     */
    fun keepAlive(
        url: String, sessionObjectBody: String, sessionObjectId: String,
        sessionObjectRecipeId: String
    ) {
        try {
            // The response is ignored; success means only that no exception was thrown.
            httpClient.patch(
                UrlUtils.appendQuery(UrlUtils.joinPath(url, sessionObjectId), "_format=json"),
                refererHeaders(sessionObjectRecipeId),
                sessionObjectBody
            )
        } catch (e: JSONException) {
            throw JsonParseException(e)
        } catch (e: UnsupportedEncodingException) {
            throw EncodingWrapperException(e)
        } catch (e: NetworkException) {
            throw UncheckedApiException(e)
        } catch (e: ApiResponseException) {
            // Unlike create and update, this raises SessionException, which keeps the HTTP status
            // code, instead of parsing a meta body.
            throw SessionException(e)
        }
    }
}
