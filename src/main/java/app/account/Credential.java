/*
 * Exposes the credential only as its string value.
 */
package app.account;

/**
 * アカウントの認証情報(アカウントパスポート)。
 */
public interface Credential {
    String getValue();
}
