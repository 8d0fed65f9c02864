/*
 * Holds the edited Playlist; Lombok generates the one-argument constructor, getter and equality.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.model.local.Playlist;

import lombok.Data;

/**
 * プレイリスト編集イベント。
 */
@Data
public final class PlaylistEditedEvent {

    private final Playlist playlist;
}
