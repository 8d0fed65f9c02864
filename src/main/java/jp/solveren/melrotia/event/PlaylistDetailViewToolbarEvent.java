/*
 * Holds one boolean, where true shows the detail toolbar and false hides it; Lombok names the
 * getter isVisible().
 */
package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * プレイリスト詳細表示ツールバー表示/非表示イベント。
 */
@Data
public final class PlaylistDetailViewToolbarEvent {

    private final boolean visible;
}
