package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * 動画のサムネイル画像のキャッシュが完了したことを知らせるイベント.
 */
@Data
public final class ThumbnailCachedEvent {

    /**
     * キャッシュを取得した動画のID.
     */
    private final String videoId;
}
