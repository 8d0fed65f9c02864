/*
 * Two GET calls sent without a session. Both declare network, connection and API response
 * exceptions for the caller to handle.
 */
package api;

import java.util.Map;

/**
 * セッションを付けずにGETするAPIクライアント。
 */
public interface PlainApi extends CookieSink {
  HttpResponse getUrl3(String url) throws NetworkException, ConnectionException, ApiResponseException;

  /**
   * 指定したヘッダーを付けてGETする。
   */
  HttpResponse getWithHeaders2(String url, Map<String, String> headers) throws NetworkException, ConnectionException, ApiResponseException;
}
