/*
 * Adds session and app headers to requests made through the base client. Each overridden GET,
 * POST, PUT and PATCH first attaches the context's session through AuthHelper. It then installs a
 * header listener that adds frontend id, version, OS version and model name, plus X-Request-With
 * for methods with a body, and finally delegates to HttpApiClient. getWithFormParams packs the
 * reply into an ApiResponse and maps failures to checked exceptions.
 */
package api;

import java.io.IOException;
import java.text.ParseException;

import app.http.RequestData;
import app.http.Response;
import auth.AuthHelper;
import commonutil.Logger;
import errors.DateParseException;
import jp.co.lanvavex.evnotec.domain.user.NicoSession;
import timestamp.Timestamp;

/**
 * An ApiClient that attaches the current session and the app headers to its requests.
 */
public class SessionApiClient extends HttpApiClient implements ServiceApiInterface {
  public static final String TAG = "m";
  /**
   * Read on every request for the session and the header values.
   */
  public final ClientContext appInfo;

  public SessionApiClient(ClientContext info) {
    this(info, info.getTimeout());
  }

  public SessionApiClient(ClientContext info, int timeout) {
    super(info.getUserAgent(), timeout, info.getLanguageTag());
    this.appInfo = info;
  }

  @Override
  public HttpResponse getWithFormParams(String url, RequestParams params) throws NetworkException, ConnectionException, ApiResponseException {
    try {
      // getWithParams calls getUrl, which dispatches to the override below, so the session and
      // headers are applied here too.
      Response response = getWithParams(url, params);
      return new ApiResponse(response.getStatusCode(), this.parseServerDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
  }

  /**
   * Unlike PlainApiClient.parseDate, looks up only "Date". No value means the current time is
   * used, and an unparsable value throws DateParseException.
   */
  public final Timestamp parseServerDate(Response response) {
    /* The behavior: Get date from http header.
       Possibly, there is no "Date" header to specify date. In the case, use UTC of calling time.
     */
    String date = response.getHeaders().firstValue("Date");
    if (date != null) {
      try {
        return Timestamp.parse(date);
      } catch (ParseException e) {
        throw new DateParseException("Unexpected date format.");
      }
    }
    return Timestamp.fromMillis(System.currentTimeMillis());
  }

  @Override
  public Response postBody(String url, RequestData data) throws NetworkException {
    // Attaches the session first, then installs the listener with hasBody true; that listener
    // replaces any earlier one and stays in place for later requests.
    this.attachSession();
    this.installHeaders(true);
    return super.postBody(url, data);
  }

  @Override
  public Response getUrl(String url) throws NetworkException, IOException {
    Logger.logDebug(TAG, "GET " + url);
    this.attachSession();
    // hasBody is false, so X-Request-With is not added to GET requests.
    this.installHeaders(false);
    return super.getUrl(url);
  }

  @Override
  public Response putBody(String url, RequestData data) throws NetworkException {
    this.attachSession();
    this.installHeaders(true);
    return super.putBody(url, data);
  }

  @Override
  public Response patchBody(String url, RequestData data) throws NetworkException {
    this.attachSession();
    this.installHeaders(true);
    return super.patchBody(url, data);
  }

  public final void installHeaders(final boolean hasBody) {
    // Replaces any listener set before, including one set by outside callers of setHeaderListener.
    this.setHeaderListener(headerHelper -> SessionApiClient.this.addSessionHeaders(hasBody, headerHelper));
  }

  /**
   * Each header is added only when missing, so values already on the request win; the values are
   * read from appInfo when the request runs.
   */
  private void addSessionHeaders(boolean hasBody, RequestHeaders headers) {
    if (!headers.hasHeader("X-Frontend-Id")) {
      headers.addHeader("X-Frontend-Id", String.valueOf(this.appInfo.getFrontendId()));
    }
    if (!headers.hasHeader("X-Frontend-Version")) {
      headers.addHeader("X-Frontend-Version", this.appInfo.getFrontendVersion());
    }
    if (!headers.hasHeader("X-Os-Version")) {
      headers.addHeader("X-Os-Version", this.appInfo.getOsVersion());
    }

    if (hasBody && !headers.hasHeader("X-Request-With")) {
      headers.addHeader("X-Request-With", "nicoandroid");
    }

    if (!headers.hasHeader("X-Model-Name")) {
      headers.addHeader("X-Model-Name", this.appInfo.getModelName());
    }
  }

  /**
   * Attach the current session to the client if a user session exists.
   */
  public final void attachSession() {
    final NicoSession session = appInfo.getSession();
    // With no session, or a session without a user session, the request goes out with nothing
    // attached.
    if (session != null && session.getUserSession() != null) {
      AuthHelper.attach(this, session);
    }
  }
}
