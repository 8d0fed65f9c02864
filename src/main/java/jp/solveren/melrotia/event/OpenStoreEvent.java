package jp.solveren.melrotia.event;

/**
 * マーケット画面表示イベント。
 */
public class OpenStoreEvent {
}
