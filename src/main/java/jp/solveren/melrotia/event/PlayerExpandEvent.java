package jp.solveren.melrotia.event;

/**
 * プレイヤー展開イベント。
 */
public class PlayerExpandEvent {
}
