/*
 * Holds a response as four final fields set once in the constructor. Each HttpResponse getter
 * returns its field unchanged, so reading the public field or calling the getter gives the same
 * value.
 */
package api;

import timestamp.Timestamp;

/**
 * PlainApiClient・SessionApiClientが返すレスポンス。
 */
public class ApiResponse implements HttpResponse {
  public final int statusCode;
  public final Timestamp date;
  public final String body;
  public final Headers header;

  public ApiResponse(int statusCode, Timestamp date, String body, Headers header) {
    this.statusCode = statusCode;
    this.date = date;
    this.body = body;
    this.header = header;
  }

  @Override
  public int getStatusCode() {
    return statusCode;
  }

  @Override
  public Timestamp getDate() {
    return date;
  }

  @Override
  public String getBody() {
    return body;
  }

  @Override
  public Headers getHeader() {
    return header;
  }
}
