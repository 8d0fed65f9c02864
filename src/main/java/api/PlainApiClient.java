/*
 * Packs the base client's Response into ApiResponse values that carry status, server date, body
 * and headers, and maps failures to checked exceptions. Every wrapper catches HttpStatusException
 * and rethrows it as ApiResponseException. The two GET wrappers also turn IOException into
 * ConnectionException, while the body and delete calls rely on the base class wrapping IOException
 * as ClientException. Extra headers are installed through setExtraHeaders as the client's header
 * listener and apply to every later request.
 */
package api;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import app.http.FormBody;
import app.http.HeaderEntry;
import app.http.HeaderList;
import app.http.Response;
import app.http.TextBody;
import errors.DateParseException;
import timestamp.Timestamp;

public class PlainApiClient extends HttpApiClient implements PlainApi {

  public PlainApiClient(final ClientContext context) {
    // The timeout comes from the context here; the next two constructors let the caller supply the
    // timeout, and then the user agent as well.
    this(context, context.getTimeout());
  }

  public PlainApiClient(final ClientContext context, final int timeout) {
    super(context.getUserAgent(), timeout, context.getLanguageTag());
  }

  public PlainApiClient(final ClientContext context, final int timeout, String userAgent) {
    super(userAgent, timeout, context.getLanguageTag());
  }

  public void setExtraHeaders(final HeaderList headers) {
    // Replaces any earlier listener on this client; a null list makes the listener add nothing.
    this.setHeaderListener(headerHelper -> PlainApiClient.addExtraHeaders(headers, headerHelper));
  }

  /**
   * 追加ヘッダーのうち、未設定のものをセットします
   *
   * @param h 追加するヘッダー
   * @param headers 書き込み先のヘッダー
   */
  public static void addExtraHeaders(final HeaderList h, RequestHeaders headers) {
    if (h == null) {
      return;
    }
    // Existing request headers, defaults and earlier entries win. For example, with X-A=1 then
    // X-A=2 in h, only X-A=1 is added, because the second entry sees hasHeader return true.
    for (final HeaderEntry e : h.getHeaders()) {
      if (!headers.hasHeader(e.getName())) {
        headers.addHeader(e.getName(), e.getValue());
      }
    }
  }

  @Override
  public HttpResponse getUrl3(String url) throws NetworkException, ConnectionException, ApiResponseException {
    try {
      Response response = this.getUrl(url);
      // A 2xx reply is packed with its date from parseDate; a non-2xx reply arrives as
      // HttpStatusException from executeRequest.
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    } catch (IOException e) {
      // getUrl's IOException becomes ConnectionException; interrupted or timed-out I/O has already
      // left as NetworkException.
      throw new ConnectionException(e);
    }
  }

  @Override
  public HttpResponse getWithHeaders2(String url, Map<String, String> v) throws NetworkException, ConnectionException, ApiResponseException {
    try {
      Response response = getWithHeaders(url, v);
      // The caller's headers are on the request before interception, so they win over the defaults
      // and the extra headers.
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
  }

  /**
   * Reads the server date, trying the name "Date" before "date". If neither yields a value, the
   * time of the call is used. A value that Timestamp.parse rejects raises DateParseException,
   * which is unchecked because this method declares nothing.
   */
  public final Timestamp parseDate(Response response) {
    /* The behavior: Get date from http header.
       Possibly, there is no "Date" header to specify date. In the case, use UTC of calling time.
     */
    String date = null;
    // もし Date というキーを持っているならそれを取得する。
    if (response.getHeaders().firstValue("Date") != null) {
      date = response.getHeaders().firstValue("Date");
    } else { // 持っていないなら date を取得する
      date = response.getHeaders().firstValue("date");
    }
    if (date != null) {
      try {
        return Timestamp.parse(date);
      } catch (ParseException e) {
        throw new DateParseException("Unexpected date format.");
      }
    }
    return Timestamp.fromMillis(System.currentTimeMillis());
  }

  public HttpResponse postEmptyResponse(String url) throws NetworkException, ApiResponseException {
    try {
      Response response = postEmpty(url);
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      // postEmpty and the other body calls already wrap IOException as ClientException, so only
      // the status error is caught here.
      throw new ApiResponseException(e);
    }
  }

  public HttpResponse postResponse(String url, String postString) throws NetworkException, ApiResponseException {
    try {
      Response response = postBody(url, new TextBody(postString));
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }

  public HttpResponse postFormResponse(String url, RequestParams params) throws NetworkException, ApiResponseException {
    try {
      // The form parameters go out as x-www-form-urlencoded through applyPostBody.
      Response response = postBody(url, new FormBody(params));
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }

  public HttpResponse deleteResponse(String url) throws NetworkException, ApiResponseException {
    try {
      // DELETE replies go through the same ApiResponse packing as the other wrappers.
      Response response = deleteUrl(url);
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }

  public HttpResponse putEmptyResponse(String url) throws NetworkException, ApiResponseException {
    // Sends an empty string as the PUT body through putResponse.
    return putResponse(url, "");
  }

  public HttpResponse putResponse(String url, String postString) throws NetworkException, ApiResponseException {
    try {
      Response response = putBody(url, new TextBody(postString));
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }


  public HttpResponse putFormResponse(String url, RequestParams params) throws NetworkException, ApiResponseException {
    try {
      // putFormData wraps params in a FormBody, so applyPutBody sends them form-encoded.
      Response response = putFormData(url, params);
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }

  public HttpResponse patchResponse(String url, String postString) throws NetworkException, ApiResponseException{
    try {
      Response response = patchBody(url, new TextBody(postString));
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }

  public HttpResponse patchFormResponse(String url, RequestParams params) throws NetworkException, ApiResponseException {
    try {
      // patchFormData wraps params in a FormBody, so applyPatchBody sends them form-encoded.
      Response response = patchFormData(url, params);
      return new ApiResponse(response.getStatusCode(), parseDate(response), getBodyString(response), response.getHeaders());
    } catch (HttpStatusException e) {
      throw new ApiResponseException(e);
    }
  }
}
