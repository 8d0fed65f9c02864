package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * 共有用メッセージ生成に必要な情報を通知するイベント.
 */
@Data
public final class ShareMessageEvent {
    /**
     * 動画名.
     */
    private final String title;

    /**
     * 動画ID.
     */
    private final String videoId;
}
