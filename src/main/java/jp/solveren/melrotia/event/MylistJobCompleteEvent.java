package jp.solveren.melrotia.event;

/**
 * マイリストジョブ完了イベント。
 */
public class MylistJobCompleteEvent {
}
