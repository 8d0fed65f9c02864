/*
 * Read-only view of a response; ApiResponse implements it with final fields.
 */
package api;

import timestamp.Timestamp;

/**
 * APIのレスポンス。ステータスコード、サーバーの日時、本文、ヘッダーを持つ。
 */
public interface HttpResponse {
  int getStatusCode();

  /** Dateヘッダーの日時。ヘッダーがなければ受信時の日時 */
  Timestamp getDate();

  String getBody();

  Headers getHeader();
}
