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
import app.http.HttpClientFactory2;
import app.http.HttpResponseWrapper;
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
  public final xy.a0_2 httpClient;
  public final CookieStore cookieStore = new CookieStore();
  public final HeaderListenerHolder listenerHolder = new HeaderListenerHolder();

  /**
   * Okhttpを包む場合のcookieの接続先。
   */
  public static final class CookieStore implements xy.o_2 {
    public final List<xy.n_2> cookies = new ArrayList<>();

    /**
     * 渡されたcookieのうち、期限切れでないものを保存する。
     */
    @Override
    public void a(xy.w_2 url, List<xy.n_2> cookies) {
      for (xy.n_2 cookie : cookies) {
        putCookie(cookie);
      }
    }

    /**
     * リクエスト時にわたすcookieを取得する。
     */
    @Override
    public List<xy.n_2> b(xy.w_2 url) {
      List<xy.n_2> result = new ArrayList<>();
      removeExpired();
      for (xy.n_2 c : cookies) {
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
      if (c == null || c.getName() == null || c.getValue() == null || c.getDomain() == null) {
        return;
      }
      xy.n_2.a_2 builder = new xy.n_2.a_2()
          .e(c.getName())
          .g(c.getValue())
          .b(c.getDomain());
      if (c.getPath() != null && !c.getPath().isEmpty()) {
        builder.f(c.getPath());
      }
      if (c.getExpiresAt() != null) {
        builder.d(c.getExpiresAt().getTime());
      }
      putCookie(builder.a());
    }

    public final synchronized void putCookie(xy.n_2 c) {
      cookies.remove(c);
      if (!isExpired(c)) {
        cookies.add(c);
      }
    }

    /**
     * Check if the cookie is expired or not.
     * @param c cookie to check
     * @return true if expired
     */
    public final boolean isExpired(xy.n_2 c) {
      return new Date().getTime() > c.f();
    }
    public final synchronized void removeExpired() {
      Iterator<xy.n_2> it = cookies.iterator();
      while (it.hasNext()) {
        xy.n_2 c = it.next();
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
    JSON("application/json; charset=utf-8"),
    PLAIN("text/plain; charset=utf-8"),
    XFORM("application/x-www-form-urlencoded; charset=utf-8");

    public final xy.y_2 mediaType;

    ContentType(String mimeType) {
      this.mediaType = xy.y_2.g(mimeType);
    }

    public xy.y_2 getMediaType() {
      return mediaType;
    }
  }

  /**
   * リクエストに追加するヘッダを集める。
   * 既存のヘッダと追加予定のヘッダを区別して保持する。
   */
  public static final class RequestHeaders {
    public final Map<String, String> existingHeaders = new HashMap<>();
    public final Map<String, String> addedHeaders = new HashMap<>();

    public RequestHeaders(xy.v_2 headers) {
      if (headers != null) {
        for (String name : headers.f()) {
          existingHeaders.put(name, headers.d(name));
        }
      }
    }

    public void addHeader(String name, String value) {
      addedHeaders.put(name, value);
    }

    public boolean hasHeader(String name) {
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
    httpClient = HttpClientFactory2.newClient(timeout, cookieStore, this::interceptRequest);
    headerInterceptor = modifier -> addDefaultHeaders(languageTag, userAgent, modifier);
  }

  public static String getTag() {
    return TAG;
  }

  public static xy.c0_2.a_2 applyPostBody(xy.c0_2.a_2 builder, RequestData data) {
    if (data instanceof TextBody) {
      TextBody body = (TextBody) data;
      String str = body.getText();
      ContentType type = JsonUtils.isValidJson(str) ? ContentType.JSON : ContentType.PLAIN;
      builder.d(xy.d0_2.c(type.getMediaType(), str));
    } else if (data instanceof FormBody) {
      RequestParams p = ((FormBody) data).getParams();
      try {
        builder.d(xy.d0_2.c(ContentType.XFORM.getMediaType(), p.toFormString()));
      } catch (UnsupportedEncodingException ignored) {
      }
    }
    return builder;
  }

  /**
   * 渡されたパラメータを詰めてPUTリクエストに適用する。
   */
  public static xy.c0_2.a_2 applyPutBody(xy.c0_2.a_2 builder, RequestData data) {
    if (data instanceof TextBody) {
      TextBody body = (TextBody) data;
      String str = body.getText();
      ContentType type = JsonUtils.isValidJson(str) ? ContentType.JSON : ContentType.PLAIN;
      builder.j(xy.d0_2.c(type.getMediaType(), str));
    } else if (data instanceof FormBody) {
      RequestParams p = ((FormBody) data).getParams();
      try {
        builder.j(xy.d0_2.c(ContentType.XFORM.getMediaType(), p.toFormString()));
      } catch (UnsupportedEncodingException ignored) {
      }
    } else if (data instanceof MultipartRequestData) {
      // マルチパートのリクエストには対応していない
      ((MultipartRequestData) data).getParts();
      throw null;
    }
    return builder;
  }

  /**
   * 渡されたパラメータを詰めてPATCHリクエストに適用する。
   */
  public static xy.c0_2.a_2 applyPatchBody(xy.c0_2.a_2 builder, RequestData data) {
    if (data instanceof TextBody) {
      TextBody body = (TextBody) data;
      String str = body.getText();
      ContentType type = JsonUtils.isValidJson(str) ? ContentType.JSON : ContentType.PLAIN;
      builder.k(xy.d0_2.c(type.getMediaType(), str));
    } else if (data instanceof FormBody) {
      RequestParams p = ((FormBody) data).getParams();
      try {
        builder.k(xy.d0_2.c(ContentType.XFORM.getMediaType(), p.toFormString()));
      } catch (UnsupportedEncodingException ignored) {
      }
    }
    return builder;
  }

  public xy.c0_2.a_2 newRequestBuilder(String url) {
    return new xy.c0_2.a_2().s(url);
  }

  public final HeaderListener headerInterceptor;

  /**
   * デフォルトのヘッダを書き込む。既にヘッダが含まれている場合は元のヘッダ値を利用する。
   */
  public static void addDefaultHeaders(final LanguageTag languageTag,
                                       final String userAgent,
                                       final RequestHeaders headers) {
    if (languageTag != null) {
      String tag = languageTag.getTag();
      if (!headers.hasHeader("Accept-Language") && !tag.isEmpty()) {
        headers.addHeader("Accept-Language", tag);
      }
    }
    if (!headers.hasHeader("User-Agent") && !userAgent.isEmpty()) {
      headers.addHeader("User-Agent", userAgent);
    }
  }

  private xy.e0_2 interceptRequest(xy.x_2.a_2 chain) throws IOException {
    // 現在含まれるヘッダを取得する。
    xy.v_2 headers = chain.n().e();
    RequestHeaders headerHelper = new RequestHeaders(headers);
    // デフォルトのヘッダ付与設定
    this.headerInterceptor.modifyHeaders(headerHelper);
    // カスタムヘッダ付与設定があれば実行する
    HeaderListener l = this.listenerHolder.getListener();
    if (l != null) {
      l.modifyHeaders(headerHelper);
    }
    // 付与対象のヘッダを取得する
    Map<String, String> addHeaderNamesAndValues = headerHelper.getAddedHeaders();
    xy.c0_2.a_2 builder = chain.n().h();
    // ヘッダを書き込む
    for (Map.Entry<String, String> entry : addHeaderNamesAndValues.entrySet()) {
      builder.g(entry.getKey(), entry.getValue());
    }
    return chain.a(builder.b());
  }

  @Override
  public void addCookie(final Cookie cookie) {
    if (this.cookieStore != null) {
      this.cookieStore.addCookie(cookie);
    }
  }

  public Response postEmpty(String url) throws NetworkException {
    return postString(url, "");
  }

  public Response postString(String url,
                             final String text) throws NetworkException {
    return postBody(url, new TextBody(text));
  }

  public Response postBody(String url,
                           final RequestData data) throws NetworkException {
    xy.c0_2.a_2 builder = newRequestBuilder(url);
    try {
      return executeRequest(applyPostBody(builder,data).b());
    } catch (IOException e) {
      throw new ClientException(e);
    }
  }

  /**
   * リクエストを送る共通メソッド。
   */
  public final Response executeRequest(xy.c0_2 request) throws IOException, NetworkException {
    try {
      xy.e0_2 response = FirebasePerfOkHttpClient.execute(httpClient.a(request));
      int responseCode = response.f();
      HttpResponseWrapper responseWrapper = HttpResponseWrapper.fromResponse(response);
      if (!response.isSuccessful()) {
        Logger.logInfo(TAG, "API call error: url=" + request.j().toString() + ", statuscode=" + responseCode);
        throw new HttpStatusException(responseWrapper, request.j().toString());
      }
      return responseWrapper;
    } catch (IOException e) {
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
    return executeRequest(newRequestBuilder(url).b());
  }

  public Response getWithParams(String url, RequestParams params) throws IOException, NetworkException {
    return getUrl(UrlUtils.appendParams(url, params));
  }

  public Response getWithHeaders(String url, Map<String, String> headers) throws IOException, NetworkException {
    Logger.logDebug(TAG, "GET " + url);
    xy.c0_2.a_2 builder = newRequestBuilder(url);
    for (Map.Entry<String, String> h : headers.entrySet()) {
      builder.g(h.getKey(), h.getValue());
    }
    return executeRequest(builder.b());
  }

  /**
   * ヘッダリスナーをセットします。
   *
   * @param listener ヘッダを編集するためのリスナ
   */
  public synchronized void setHeaderListener(HeaderListener listener) {
    if (listener != null && this.listenerHolder != null) {
      this.listenerHolder.setListener(listener);
    }
  }

  public Response putBody(String url, RequestData data) throws NetworkException {
    xy.c0_2.a_2 builder = newRequestBuilder(url);
    try {
      return executeRequest(applyPutBody(builder,data).b());
    } catch (IOException e) {
      throw new ClientException(e);
    }
  }

  public Response putFormData(String url,
                              RequestParams params) throws NetworkException {
    return putBody(url, new FormBody(params));
  }

  public Response patchBody(String url, RequestData data) throws NetworkException {
    xy.c0_2.a_2 builder = newRequestBuilder(url);
    try {
      return executeRequest(applyPatchBody(builder,data).b());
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
