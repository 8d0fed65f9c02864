package jp.solveren.melrotia.event.player;

/**
 * 直近の {@link MusicStatusEvent} を要求する。
 */
public class RequestLastMusicStatusEvent {
}
