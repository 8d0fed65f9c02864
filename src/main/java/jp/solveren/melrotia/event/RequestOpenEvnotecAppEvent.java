package jp.solveren.melrotia.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * ニコニコのアプリでコンテンツを開くことを要求するイベント.
 */
@AllArgsConstructor
@Data
public final class RequestOpenEvnotecAppEvent {
    /**
     * 開く対象のコンテンツID.
     */
    private final String contentId;

    /**
     * 実際に開く前に確認を表示するかどうか.
     */
    private final boolean showConfirm;
}
