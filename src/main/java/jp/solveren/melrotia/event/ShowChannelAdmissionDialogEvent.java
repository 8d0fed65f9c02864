package jp.solveren.melrotia.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 動画IDとチャンネルIDを保持し、チャンネルの入会ダイアログの表示をリクエストするイベント.
 */
@AllArgsConstructor
@Data
public final class ShowChannelAdmissionDialogEvent {
    /**
     * 動画が所属するチャンネルID. nullの場合がある.
     */
    private final Long channelId;
    /**
     * 対象の動画のID.
     */
    private final String videoId;
}
