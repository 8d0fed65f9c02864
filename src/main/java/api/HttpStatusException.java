/*
 * Unchecked exception that executeRequest throws for any non-2xx reply. It keeps the wrapped
 * response and the URL so callers can read the status and body.
 */
package api;

import app.http.Response;

/**
 * Http系ステータスコードが200系以外の場合のエラーを表す
 */
public class HttpStatusException extends RuntimeException {
  public final Response response;
  public final String url;

  public HttpStatusException(final Response response, final String url) {
    super("HTTP Request failed responseCode:" + response.getStatusCode() + " url:" + url);
    this.response = response;
    this.url = url;
  }

  public Response getResponse() {
    return response;
  }
}
