package jp.solveren.melrotia.event;

/**
 * ユーザーのセッションが切れたことを表すイベント.
 */
public class UserSessionExpiredEvent {
}
