/*
 * Holds the Playlist whose detail view is requested; Lombok supplies the accessors and equality.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.model.local.Playlist;

import lombok.Data;

/**
 * プレイリスト詳細表示イベント。
 */
@Data
public final class PlaylistDetailViewEvent {

    private final Playlist playlist;
}
