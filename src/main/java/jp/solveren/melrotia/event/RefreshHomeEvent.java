package jp.solveren.melrotia.event;

/**
 * リフレッシュホームイベント。
 */
public class RefreshHomeEvent {
}
