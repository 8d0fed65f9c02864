package jp.solveren.melrotia.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * BillingDialogの表示をリクエストするイベント.
 */
@AllArgsConstructor
@Data
public final class ShowBillingDialogEvent {
    /**
     * 動画が所属するチャンネルID. nullの場合がある.
     */
    private final Long channelId;

    /**
     * 対象の動画のID.
     */
    private final String videoId;
}
