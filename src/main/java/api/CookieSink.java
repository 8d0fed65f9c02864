package api;

import app.http.Cookie;

public interface CookieSink {
  /**
   * Cookieを実装クラスに渡します。
   * @param cookie 受け付けるcookie
   */
  void addCookie(Cookie cookie);
}
