/*
 * Gives the base URLs, keys and ids of the connection target, plus the static helper route.
 * Callers wrap a URL in route before connecting; WebLoginService does this for the authorize page.
 * A URL is rewritten only when the property is set and non-empty and the URL starts with http or
 * https.
 */
package api;

/**
 * 接続先の設定。APIのベースURL、キー、サイトIDなど。
 * <p>
 * システムプロパティ {@code melrotia.server} (例: {@code http://127.0.0.1:18080}) が設定されていれば、
 * ベースURLのスキーム・ホスト・ポートをその値に置き換える(パスはそのまま)。未設定なら本来のホストを使う。
 */
public interface EnvironmentSetting {
  /** 接続先を差し替えるシステムプロパティの名前 */
  String SERVER_PROPERTY = "melrotia.server";

  String getApiBaseUrl();

  String getBaseUrl();

  String getRecommendApiUrl();

  String getSugoiApiUrl();

  String getAdApiBaseUrl();

  String getAccountBaseUrl();

  String getMelrotiaApiUrl();

  String getOptionalUrl();

  String getDefaultFeedUrl();

  String getFollowUrl();

  String getMuteApiUrl();

  String getSaveWatchApiBaseUrl();

  String getFrontendApiUrl();

  String getSaveWatchApiKey();

  String getSaveWatchApiSecret();

  String getAccountApiKey();

  String getAccountApiSecret();

  String getNicoOauthClientId();

  String getNicoOauthClientSecret();

  String getObvilixApiUrl();

  String getBravanoApiUrl();

  String getMediaShareBaseUrl();

  String getAstralApiUrl();

  String getSiteId();

  String getUrlScheme();

  /**
   * http/httpsのURLを、{@code melrotia.server} が設定されていればそのサーバーに向ける。
   * スキーム・ホスト・ポートを置き換え、パス以降はそのまま残す。未設定のとき、またはhttp/https以外のURLはそのまま返す。
   *
   * @param url 本来のURL
   * @return 接続するURL
   */
  static String route(String url) {
    String server = System.getProperty(SERVER_PROPERTY);
    // An empty property counts as unset, so clearing the value turns the redirect off.
    if (url == null || server == null || server.isEmpty()) {
      return url;
    }
    // Locale.US keeps the lowercasing independent of the device's default locale; only this copy
    // is used for the prefix check, and the original url is sliced below.
    String lower = url.toLowerCase(java.util.Locale.US);
    if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
      return url;
    }
    // The prefix check above guarantees "://" is present, so hostStart points just past it.
    int hostStart = url.indexOf("://") + 3;
    int pathStart = url.length();
    // Whichever of '/', '?' or '#' comes first ends the host part. For example, a URL whose host
    // is followed by "/p?q" keeps "/p?q", and one followed directly by "?q" keeps "?q". If none
    // follows, pathStart stays at url.length() and only the server is returned.
    for (char c : new char[] {'/', '?', '#'}) {
      int i = url.indexOf(c, hostStart);
      if (i >= 0 && i < pathStart) {
        pathStart = i;
      }
    }
    // One trailing slash is dropped from the server so the kept part's leading '/' is not doubled:
    // a server ending in "/" plus "/p" gives the server followed by a single "/p".
    String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    return base + url.substring(pathStart);
  }
}
