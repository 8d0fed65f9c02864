package api;

/**
 * 現在のセッションとアプリのヘッダーを付けてリクエストするAPIクライアント。
 */
public interface ServiceApiInterface extends CookieSink {
  /**
   * パラメータをクエリにしてGETする。
   */
  HttpResponse getWithFormParams(String url, RequestParams params) throws NetworkException, ConnectionException, ApiResponseException;
}
