/*
 * Registers a new account passport with the account service and deletes sessions there. register
 * builds a signed POST from the environment's account base URL, API key and secret, sends it
 * through the transport, and parses the JSON reply with LoginResultParser. deleteSession sends an
 * unsigned DELETE for one session. Each checked failure is rethrown unchecked: network errors as
 * UncheckedApiException, bad JSON as ResponseParseException, and API error responses as
 * SessionApiException from register or a plain ApiException from deleteSession.
 */
package app.account;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiException;
import api.ApiExceptionFactory;
import api.ApiResponseException;
import api.ClientContext;
import api.EnvironmentSetting;
import api.HttpResponse;
import api.NetworkException;
import api.RequestParams;
import api.UncheckedApiException;

import app.http.HttpClient;
import app.http.HttpClientFactory;
import app.http.HttpRequest;

import commonutil.UrlUtils;

import errors.EncodingWrapperException;
import errors.ResponseParseException;

public class AccountPassportRegistrar {

    /**
     * Client context read for environment settings and handed to every HttpRequest.Builder this
     * class creates.
     */
    public final ClientContext httpClient;
    /**
     * Sends the requests. The one-argument constructor gets it from HttpClientFactory; the
     * two-argument form lets callers supply their own.
     */
    public final HttpClient transport;

    public AccountPassportRegistrar(ClientContext clientContext) {
        this(clientContext, HttpClientFactory.createHttpClient(clientContext));
    }

    public AccountPassportRegistrar(ClientContext clientContext, HttpClient transport) {
        this.httpClient = clientContext;
        this.transport = transport;
    }

    public LoginResult register() {
        EnvironmentSetting env = httpClient.getEnvironmentSetting();
        String url = UrlUtils.joinPath(env.getAccountBaseUrl(), "/api/v1/register/account_passport");
        try {
            // The signature covers POST, the parsed URI, an empty parameter set and an empty body
            // string, which matches the post call below, since it sends no body argument.
            HttpRequest request = new HttpRequest.Builder(httpClient)
                    .signed(
                            env.getAccountApiKey(),
                            env.getAccountApiSecret(),
                            "POST",
                            new URI(url),
                            new RequestParams(),
                            ""
                    )
                    .build();
            HttpResponse response = transport.post(url, request);
            // A reply that is not a JSON object throws JSONException here; missing fields under
            // data are reported by the parser as ResponseParseException instead.
            JSONObject responseBody = new JSONObject(response.getBody());
            return new LoginResultParser().parse(responseBody);
        } catch (UnsupportedEncodingException e) {
            throw new EncodingWrapperException(e);
        } catch (NetworkException e) {
            throw new UncheckedApiException(e);
        } catch (ApiResponseException e) {
            throw SessionExceptionFactory.toSessionApiException(e);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        } catch (URISyntaxException e) {
            // Only reachable if the joined URL cannot be parsed as a URI; it is wrapped in a plain
            // RuntimeException rather than an API exception.
            throw new RuntimeException(e);
        }
    }

    public void deleteSession(String userSession) {
        // userSession is inserted into the path exactly as given, with no encoding step.
        String url = UrlUtils.joinPath(
                httpClient.getEnvironmentSetting().getAccountBaseUrl(),
                String.format("/api/v1/sessions/%s", userSession)
        );
        // No signing or content type is applied here, unlike register; the request carries only
        // what the builder takes from the client context.
        HttpRequest request = new HttpRequest.Builder(httpClient).build();
        try {
            transport.delete(url, request);
        } catch (NetworkException e) {
            throw new UncheckedApiException(e);
        } catch (ApiResponseException e) {
            // API error responses here become a generic ApiException, not the SessionApiException
            // that register produces.
            throw new ApiExceptionFactory<ApiException>().create(e, ApiException::new);
        }
    }
}
