/*
 * Immutable holder of one video ID, with Lombok-generated constructor, getter and equality.
 */
package jp.solveren.melrotia.event.videostatus;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 動画が見つかった時のイベント
 */
@AllArgsConstructor
@Data
public final class VideoFoundEvent {
    private final String videoId;
}
