package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * プレイヤー表示および閉じるイベント。
 */
@Data
public final class PlayerShowAndCloseEvent {

    /**
     * true なら表示、false なら閉じる。
     */
    private final boolean isShow;
}
