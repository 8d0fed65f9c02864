/*
 * Implements PassportApi over HTTP against the account base URL. login posts the credential's
 * value as JSON to the sessions endpoint and parses the reply with SessionInfoParser.
 * isPassportLostable first applies the given session to the transport, then GETs the flag and
 * parses it with LostablePassportParser. Network failures become UncheckedApiException and bad
 * JSON becomes ResponseParseException. API error responses become PassportApiException from login
 * or ApiErrorException from the lostable check.
 */
package app.account;

import java.io.UnsupportedEncodingException;

import jp.co.lanvavex.evnotec.domain.user.NicoSession;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponseException;
import api.ClientContext;
import api.HttpResponse;
import api.NetworkException;
import api.UncheckedApiException;

import app.http.HttpClient;
import app.http.HttpClientFactory;
import app.http.HttpRequest;

import commonutil.UrlUtils;

import auth.AuthHelper;

import errors.EncodingWrapperException;
import errors.ResponseParseException;

public class PassportApiClient implements PassportApi {
    public final ClientContext httpClient;
    /**
     * The same instance serves both methods; isPassportLostable hands it to
     * AuthHelper.applySession before sending.
     */
    public final HttpClient transport;

    public PassportApiClient(ClientContext clientContext) {
        this(clientContext, HttpClientFactory.createHttpClient(clientContext));
    }

    public PassportApiClient(ClientContext clientContext, HttpClient transport) {
        this.httpClient = clientContext;
        this.transport = transport;
    }

    @Override
    public SessionInfo login(Credential credential) {
        String url = UrlUtils.joinPath(
                httpClient.getEnvironmentSetting().getAccountBaseUrl(),
                "/api/v2/sessions"
        );
        // The request carries only the JSON content type; the body is passed to post separately.
        HttpRequest request = new HttpRequest.Builder(httpClient)
                .contentType("application/json")
                .build();
        try {
            // The body is a single-key object; if getValue returns null, JSONObject.put removes
            // the key and an empty object is sent.
            JSONObject body = new JSONObject();
            body.put("account_passport", credential.getValue());
            HttpResponse response = transport.post(url, request, body.toString());
            JSONObject json = new JSONObject(response.getBody());
            return (new SessionInfoParser()).parse(json);
        } catch (UnsupportedEncodingException e) {
            throw new EncodingWrapperException(e);
        } catch (NetworkException e) {
            throw new UncheckedApiException(e);
        } catch (ApiResponseException e) {
            // Login error responses carry both a PassportErrorCode and an AccountErrorCode detail,
            // parsed by PassportApiException.
            throw PassportExceptionFactory.toPassportApiException(e);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }

    @Override
    public boolean isPassportLostable(NicoSession session) {
        String url = UrlUtils.joinPath(
                httpClient.getEnvironmentSetting().getAccountBaseUrl(),
                "/api/v2/users/account_passport_lostable"
        );
        // A JSON content type is set even though this GET sends no body.
        HttpRequest request = new HttpRequest.Builder(httpClient)
                .contentType("application/json")
                .build();
        // This runs before the request and outside the try, so any exception it raises propagates
        // unwrapped.
        AuthHelper.applySession(transport, session);
        try {
            HttpResponse response = transport.get(url, request);
            JSONObject json = new JSONObject(response.getBody());
            return (new LostablePassportParser()).parse(json);
        } catch (NetworkException e) {
            throw new UncheckedApiException(e);
        } catch (ApiResponseException e) {
            // This maps to ApiErrorException, not PassportApiException, so callers catch a
            // different type here than for login.
            throw ErrorExceptionFactory.toApiErrorException(e);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }
}
