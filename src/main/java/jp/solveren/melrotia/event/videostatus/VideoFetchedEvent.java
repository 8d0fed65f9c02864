/*
 * Immutable value pairing a video ID with its fetched Video; Lombok supplies the constructor,
 * getters and equality.
 */
package jp.solveren.melrotia.event.videostatus;

import jp.solveren.melrotia.model.api.gadget.response.Video;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 動画情報取得完了イベント
 */
@AllArgsConstructor
@Data
public final class VideoFetchedEvent {
    private final String videoId;
    private final Video video;
}
