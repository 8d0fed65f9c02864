package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * ユーザーのログイン状態が変更されたことを表すイベント.
 */
@Data
public final class UserLoginChangedEvent {
    /**
     * マイリストのデータを削除するかどうかを表す.
     */
    private final boolean isDeleteMylists;
}
