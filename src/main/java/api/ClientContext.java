/*
 * Bundles the values a client needs for each request: header values, credential, session,
 * connection target, timeout, session provider and request logger. A client then takes one object
 * instead of many arguments; SuggestApi reads its base URL, its logger and its request headers
 * through it.
 */
package api;

import app.account.Credential;
import app.client.ApiRequestLogger;
import app.client.ApiSessionProvider;
import app.locale2.LanguageTag;
import jp.co.lanvavex.evnotec.domain.user.NicoSession;

/**
 * APIクライアントが共通で使う端末・アプリ・接続先の情報。
 */
public interface ClientContext {
  /** Accept-Languageに載せる言語 */
  LanguageTag getLanguageTag();

  /** X-Frontend-Id */
  int getFrontendId();

  /** X-Frontend-Version (アプリのバージョン名) */
  String getFrontendVersion();

  /** パッケージのversionCode */
  int getVersionCode();

  String getOsVersion();

  /** X-Model-Name */
  String getModelName();

  String getUserAgent();

  String getNicosid();

  /** 保存されたアカウントの認証情報。未ログインならnull */
  Credential getCredential();

  /** 現在のセッション。未ログインならnull */
  NicoSession getSession();

  /** 接続先 */
  EnvironmentSetting getEnvironmentSetting();

  /** 通信のタイムアウト(ミリ秒) */
  int getTimeout();

  ApiSessionProvider getSessionProvider();

  ApiRequestLogger getApiRequestLogger();
}
