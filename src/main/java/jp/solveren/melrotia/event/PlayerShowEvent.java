/*
 * Carries the PlayerPlaylist to show; Lombok generates the constructor, getter, equals and
 * hashCode.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.model.local.PlayerPlaylist;

import lombok.Data;

/**
 * プレイヤー表示イベント。
 */
@Data
public final class PlayerShowEvent {

    private final PlayerPlaylist playlist;
}
