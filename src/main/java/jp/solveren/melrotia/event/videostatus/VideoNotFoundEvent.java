/*
 * Immutable holder of a single video ID; Lombok generates its constructor, getter and equals.
 */
package jp.solveren.melrotia.event.videostatus;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 動画が見つからなかった時のイベント
 */
@AllArgsConstructor
@Data
public final class VideoNotFoundEvent {
    private final String videoId;
}
