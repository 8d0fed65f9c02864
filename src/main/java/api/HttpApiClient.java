/*
 * Sends HTTP requests through an OkHttp client and returns them as app Response objects. Every
 * request passes through interceptRequest, which adds the default Accept-Language and User-Agent
 * headers and then lets any installed HeaderListener add headers the request lacks. Cookies live
 * in the shared CookieStore: OkHttp reads it before each request and fills it from each response,
 * and addCookie feeds it from app cookies. The body helpers pick a media type for each RequestData
 * kind. executeRequest turns non-2xx replies into HttpStatusException and interrupted I/O into
 * NetworkException.
 */
package api;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.http.Cookie;
import app.http.FormBody;
import app.http.HttpClientFactory;
import app.http.HttpResponse;
import app.http.MultipartRequestData;
import app.http.RequestData;
import app.http.Response;
import app.http.TextBody;
import app.locale2.LanguageTag;
import commonutil.JsonUtils;
import commonutil.Logger;
import commonutil.UrlUtils;
import errors.ClientException;

/**
 * OkHttpを包むHTTPクライアント。
 * 個別の機能はサブクラスで実装する。
 */
public class HttpApiClient implements CookieSink {
  public static final String TAG = "j";
  public final okhttp3.OkHttpClient httpClient;
  /**
   * Initialized before the constructor body runs, so it already exists when it is handed to
   * HttpClientFactory as the cookie jar.
   */
  public final CookieStore cookieStore = new CookieStore();
  /**
   * Holds at most one custom HeaderListener; interceptRequest reads it on every request, so
   * changing it affects every later request made by this client.
   */
  public final HeaderListenerHolder listenerHolder = new HeaderListenerHolder();

  /**
   * Okhttpを包む場合のcookieの接続先。
   */
  public static final class CookieStore implements okhttp3.CookieJar {
    /**
     * Guarded by the synchronized methods below; putCookie keeps at most one entry per name,
     * domain and path.
     */
    public final List<okhttp3.Cookie> cookies = new ArrayList<>();

    /**
     * 渡されたcookieのうち、期限切れでないものを保存する。
     */
    @Override
    public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
      // Each cookie goes through putCookie, so an already expired response cookie deletes the
      // stored one with the same name, domain and path instead of being kept.
      for (okhttp3.Cookie cookie : cookies) {
        putCookie(cookie);
      }
    }

    /**
     * リクエスト時にわたすcookieを取得する。
     */
    @Override
    public synchronized List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
      List<okhttp3.Cookie> result = new ArrayList<>();
      // Expired cookies are dropped first, so they are neither sent nor kept; matches checks the
      // URL against the cookie's domain, path and secure flag.
      removeExpired();
      for (okhttp3.Cookie c : cookies) {
        if (!c.matches(url)) {
          continue;
        }
        result.add(c);
        Logger.logDebug(HttpApiClient.getTag(), "url: " + url.toString() + ": request cookie attached");
      }
      return result;
    }

    /**
     * Cookieを内部ストアに追加する。
     * @param c cookie
     */
    public void addCookie(Cookie c) {
      // Cookies lacking a name, value or domain are dropped silently, because OkHttp's builder
      // needs all three.
      if (c == null || c.getName() == null || c.getValue() == null || c.getDomain() == null) {
        return;
      }
      okhttp3.Cookie.Builder builder = new okhttp3.Cookie.Builder()
          .name(c.getName())
          .value(c.getValue())
          // The host that the domain is routed to, so that the cookie matches the requests sent there.
          .domain(okhttp3.HttpUrl.get(EnvironmentSetting.route("https://" + c.getDomain() + "/")).host());
      // Without a path, OkHttp's builder defaults to "/", so the cookie applies to every path on
      // the host.
      if (c.getPath() != null && !c.getPath().isEmpty()) {
        builder.path(c.getPath());
      }
      // Without an expiry, the built cookie keeps OkHttp's far-future default and so never counts
      // as expired here.
      if (c.getExpiresAt() != null) {
        builder.expiresAt(c.getExpiresAt().getTime());
      }
      putCookie(builder.build());
    }

    public final synchronized void putCookie(okhttp3.Cookie c) {
      // Removes every stored cookie with the same name, domain and path before adding, so the
      // newest value replaces the old one. Example: storing sid=2 for a host and path "/" after
      // sid=1 leaves only sid=2. Storing an expired sid removes sid=1 and adds nothing.
      Iterator<okhttp3.Cookie> it = cookies.iterator();
      while (it.hasNext()) {
        okhttp3.Cookie old = it.next();
        if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
          it.remove();
        }
      }
      if (!isExpired(c)) {
        cookies.add(c);
      }
    }

    /**
     * Check if the cookie is expired or not.
     * @param c cookie to check
     * @return true if expired
     */
    public final boolean isExpired(okhttp3.Cookie c) {
      // The comparison is strict, so a cookie whose expiry equals the current millisecond still
      // counts as live.
      return new Date().getTime() > c.expiresAt();
    }
    public final synchronized void removeExpired() {
      Iterator<okhttp3.Cookie> it = cookies.iterator();
      while (it.hasNext()) {
        okhttp3.Cookie c = it.next();
        if (isExpired(c)) {
          it.remove();
        }
      }
    }
  }


  /**
   * Contentヘッダに指定可能なContent-typeの定義。
   */
  public enum ContentType {
    /**
     * MediaType.get parses each string once when the enum loads, and the charset travels inside
     * the Content-Type header.
     */
    JSON("application/json; charset=utf-8"),
    PLAIN("text/plain; charset=utf-8"),
    XFORM("application/x-www-form-urlencoded; charset=utf-8");

    public final okhttp3.MediaType mediaType;

    ContentType(String mimeType) {
      this.mediaType = okhttp3.MediaType.get(mimeType);
    }

    public okhttp3.MediaType getMediaType() {
      return mediaType;
    }
  }

  /**
   * リクエストに追加するヘッダを集める。
   * 既存のヘッダと追加予定のヘッダを区別して保持する。
   */
  public static final class RequestHeaders {
    /**
     * Holds only names already on the request. For a name sent several times, OkHttp's Headers.get
     * keeps the last value.
     */
    public final Map<String, String> existingHeaders = new HashMap<>();
    /**
     * Headers the listeners want to add; a second addHeader with the same name replaces the first
     * value.
     */
    public final Map<String, String> addedHeaders = new HashMap<>();

    public RequestHeaders(okhttp3.Headers headers) {
      if (headers != null) {
        for (String name : headers.names()) {
          existingHeaders.put(name, headers.get(name));
        }
      }
    }

    public void addHeader(String name, String value) {
      addedHeaders.put(name, value);
    }

    public boolean hasHeader(String name) {
      // Lookup is exact, because both maps are HashMaps keyed by the string as given, so
      // "user-agent" does not match "User-Agent".
      return existingHeaders.containsKey(name) || addedHeaders.containsKey(name);
    }

    public Map<String, String> getAddedHeaders() {
      return addedHeaders;
    }
  }

  /**
   * リクエストに付与するヘッダを編集するリスナ。
   */
  public interface HeaderListener {
    void modifyHeaders(RequestHeaders headers);
  }

  /**
   * 設定されたheader listenerを同期的に保持する。
   */
  public static final class HeaderListenerHolder {
    public HeaderListener listener;

    public HeaderListenerHolder() {

    }

    public synchronized HeaderListener getListener() {
      return this.listener;
    }

    public synchronized void setListener(HeaderListener listener) {
      this.listener = listener;
    }
  }

  public HttpApiClient(final String userAgent, int timeout, final LanguageTag languageTag) {
    // interceptRequest is registered as an interceptor here, but it reads headerInterceptor only
    // when a request runs, which is after the next line has set it.
    httpClient = HttpClientFactory.newClient(timeout, cookieStore, this::interceptRequest);
    // Captures the constructor's language tag and user agent, so each request gets them unless it
    // already carries those headers.
    headerInterceptor = modifier -> addDefaultHeaders(languageTag, userAgent, modifier);
  }

  public static String getTag() {
    return TAG;
  }

  public static okhttp3.Request.Builder applyPostBody(okhttp3.Request.Builder builder, RequestData data) {
    if (data instanceof TextBody) {
      TextBody body = (TextBody) data;
      String str = body.getText();
      // Text that JsonUtils accepts as JSON goes out as application/json and anything else as
      // text/plain; for example {"id":1} is sent as JSON and hello as plain text.
      ContentType type = JsonUtils.isValidJson(str) ? ContentType.JSON : ContentType.PLAIN;
      builder.post(okhttp3.RequestBody.create(str, type.getMediaType()));
    } else if (data instanceof FormBody) {
      RequestParams p = ((FormBody) data).getParams();
      try {
        builder.post(okhttp3.RequestBody.create(p.toFormString(), ContentType.XFORM.getMediaType()));
      } catch (UnsupportedEncodingException ignored) {
      }
    }
    return builder;
  }

  /**
   * 渡されたパラメータを詰めてPUTリクエストに適用する。
   */
  public static okhttp3.Request.Builder applyPutBody(okhttp3.Request.Builder builder, RequestData data) {
    // Uses the same media-type choice as applyPostBody but sets the body with PUT.
    if (data instanceof TextBody) {
      TextBody body = (TextBody) data;
      String str = body.getText();
      ContentType type = JsonUtils.isValidJson(str) ? ContentType.JSON : ContentType.PLAIN;
      builder.put(okhttp3.RequestBody.create(str, type.getMediaType()));
    } else if (data instanceof FormBody) {
      RequestParams p = ((FormBody) data).getParams();
      try {
        builder.put(okhttp3.RequestBody.create(p.toFormString(), ContentType.XFORM.getMediaType()));
      } catch (UnsupportedEncodingException ignored) {
      }
    } else if (data instanceof MultipartRequestData) {
      // マルチパートのリクエストには対応していない
      ((MultipartRequestData) data).getData();
      throw null;
    }
    return builder;
  }

  /**
   * 渡されたパラメータを詰めてPATCHリクエストに適用する。
   */
  public static okhttp3.Request.Builder applyPatchBody(okhttp3.Request.Builder builder, RequestData data) {
    // Uses the same media-type choice as applyPostBody but sets the body with PATCH; other
    // RequestData types leave the builder unchanged.
    if (data instanceof TextBody) {
      TextBody body = (TextBody) data;
      String str = body.getText();
      ContentType type = JsonUtils.isValidJson(str) ? ContentType.JSON : ContentType.PLAIN;
      builder.patch(okhttp3.RequestBody.create(str, type.getMediaType()));
    } else if (data instanceof FormBody) {
      RequestParams p = ((FormBody) data).getParams();
      try {
        builder.patch(okhttp3.RequestBody.create(p.toFormString(), ContentType.XFORM.getMediaType()));
      } catch (UnsupportedEncodingException ignored) {
      }
    }
    return builder;
  }

  /**
   * Every request builder in these clients starts here; url() throws IllegalArgumentException for
   * a string that is not a valid http or https URL.
   */
  public okhttp3.Request.Builder newRequestBuilder(String url) {
    return new okhttp3.Request.Builder().url(url);
  }

  /**
   * The default-header step built in the constructor; interceptRequest runs it before any custom
   * listener.
   */
  public final HeaderListener headerInterceptor;

  /**
   * デフォルトのヘッダを書き込む。既にヘッダが含まれている場合は元のヘッダ値を利用する。
   */
  public static void addDefaultHeaders(final LanguageTag languageTag,
                                       final String userAgent,
                                       final RequestHeaders headers) {
    if (languageTag != null) {
      String tag = languageTag.getTag();
      // Skipped when the request or an earlier step already set the header, or when the tag is
      // empty.
      if (!headers.hasHeader("Accept-Language") && !tag.isEmpty()) {
        headers.addHeader("Accept-Language", tag);
      }
    }
    // userAgent must not be null, since isEmpty is called on it; an empty agent adds no header.
    if (!headers.hasHeader("User-Agent") && !userAgent.isEmpty()) {
      headers.addHeader("User-Agent", userAgent);
    }
  }

  private okhttp3.Response interceptRequest(okhttp3.Interceptor.Chain chain) throws IOException {
    // 現在含まれるヘッダを取得する。
    okhttp3.Headers headers = chain.request().headers();
    // Takes a snapshot of the headers the request already has, so the listeners can add only what
    // is missing.
    RequestHeaders headerHelper = new RequestHeaders(headers);
    // デフォルトのヘッダ付与設定
    this.headerInterceptor.modifyHeaders(headerHelper);
    // カスタムヘッダ付与設定があれば実行する
    HeaderListener l = this.listenerHolder.getListener();
    // Runs after the defaults, so a listener that checks hasHeader sees User-Agent and
    // Accept-Language as already present and leaves them alone.
    if (l != null) {
      l.modifyHeaders(headerHelper);
    }
    // 付与対象のヘッダを取得する
    Map<String, String> addHeaderNamesAndValues = headerHelper.getAddedHeaders();
    // header() replaces any same-named header, so an added value overrides one set on the request;
    // the guarded listeners avoid this by checking hasHeader first.
    okhttp3.Request.Builder builder = chain.request().newBuilder();
    // ヘッダを書き込む
    for (Map.Entry<String, String> entry : addHeaderNamesAndValues.entrySet()) {
      builder.header(entry.getKey(), entry.getValue());
    }
    return chain.proceed(builder.build());
  }

  @Override
  public void addCookie(final Cookie cookie) {
    if (this.cookieStore != null) {
      this.cookieStore.addCookie(cookie);
    }
  }

  public Response postEmpty(String url) throws NetworkException {
    // Posts an empty TextBody, so its Content-Type comes from the same JSON-or-plain check as any
    // other text.
    return postString(url, "");
  }

  public Response postString(String url,
                             final String text) throws NetworkException {
    return postBody(url, new TextBody(text));
  }

  public Response postBody(String url,
                           final RequestData data) throws NetworkException {
    okhttp3.Request.Builder builder = newRequestBuilder(url);
    try {
      // IOException becomes ClientException, which must be unchecked because this method declares
      // only NetworkException. HttpStatusException passes through untouched.
      return executeRequest(applyPostBody(builder,data).build());
    } catch (IOException e) {
      throw new ClientException(e);
    }
  }

  /**
   * リクエストを送る共通メソッド。
   */
  public final Response executeRequest(okhttp3.Request request) throws IOException, NetworkException {
    try {
      // Runs the call synchronously through Firebase Performance's OkHttp wrapper, which records
      // the request's network metrics.
      okhttp3.Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
      int responseCode = response.code();
      // The response is wrapped before the status check, so a failed reply's status and body
      // travel inside the HttpStatusException.
      HttpResponse responseWrapper = HttpResponse.fromResponse(response);
      // isSuccessful is true for 200 to 299; for example, 404 or 503 throws, while 204 returns
      // normally.
      if (!response.isSuccessful()) {
        Logger.logInfo(TAG, "API call error: url=" + request.url().toString() + ", statuscode=" + responseCode);
        throw new HttpStatusException(responseWrapper, request.url().toString());
      }
      return responseWrapper;
    } catch (IOException e) {
      // InterruptedIOException covers interrupted calls and timeouts such as
      // SocketTimeoutException; other I/O errors go up unchanged as IOException.
      if (e instanceof InterruptedIOException) {
        // 中断やタイムアウトはNetworkExceptionとして扱う
        throw new NetworkException(e);
      } else {
        throw e;
      }
    }
  }

  public Response getUrl(String url) throws IOException, NetworkException {
    Logger.logDebug(TAG, "GET " + url);
    // Unlike the body methods, this path lets IOException reach the caller unwrapped.
    return executeRequest(newRequestBuilder(url).build());
  }

  public Response getWithParams(String url, RequestParams params) throws IOException, NetworkException {
    // Parameters are added to the URL by UrlUtils.appendParams, and a subclass that overrides
    // getUrl also handles these calls.
    return getUrl(UrlUtils.appendParams(url, params));
  }

  public Response getWithHeaders(String url, Map<String, String> headers) throws IOException, NetworkException {
    Logger.logDebug(TAG, "GET " + url);
    okhttp3.Request.Builder builder = newRequestBuilder(url);
    // These values are set on the builder before the interceptor runs, so they count as existing
    // headers and block defaults or listener values of the same name.
    for (Map.Entry<String, String> h : headers.entrySet()) {
      builder.header(h.getKey(), h.getValue());
    }
    return executeRequest(builder.build());
  }

  /**
   * ヘッダリスナーをセットします。
   *
   * @param listener ヘッダを編集するためのリスナ
   */
  public synchronized void setHeaderListener(HeaderListener listener) {
    // A null listener is ignored, so this cannot clear the current one; each non-null call
    // replaces the previous listener for all later requests.
    if (listener != null && this.listenerHolder != null) {
      this.listenerHolder.setListener(listener);
    }
  }

  public Response deleteUrl(String url) throws NetworkException {
    okhttp3.Request.Builder builder = newRequestBuilder(url);
    try {
      // Sent as DELETE with no body; IOException is wrapped the same way as in postBody.
      return executeRequest(builder.delete().build());
    } catch (IOException e) {
      throw new ClientException(e);
    }
  }

  public Response putBody(String url, RequestData data) throws NetworkException {
    okhttp3.Request.Builder builder = newRequestBuilder(url);
    try {
      return executeRequest(applyPutBody(builder,data).build());
    } catch (IOException e) {
      throw new ClientException(e);
    }
  }

  public Response putFormData(String url,
                              RequestParams params) throws NetworkException {
    // Wraps params in a FormBody, so the PUT goes out as x-www-form-urlencoded.
    return putBody(url, new FormBody(params));
  }

  public Response patchBody(String url, RequestData data) throws NetworkException {
    okhttp3.Request.Builder builder = newRequestBuilder(url);
    try {
      return executeRequest(applyPatchBody(builder,data).build());
    } catch (IOException e) {
      throw new ClientException(e);
    }
  }

  public Response patchFormData(String url,
                              RequestParams params) throws NetworkException {
    return patchBody(url, new FormBody(params));
  }

  public String getBodyString(Response response) {
    return response.getBody();
  }
}
