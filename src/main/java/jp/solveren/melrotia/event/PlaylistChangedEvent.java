/*
 * Holds the changed Playlist; equality goes through Playlist.equals via Lombok's @Data.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.model.local.Playlist;

import lombok.Data;

/**
 * プレイリスト変更イベント。
 */
@Data
public final class PlaylistChangedEvent {

    private final Playlist playlist;
}
