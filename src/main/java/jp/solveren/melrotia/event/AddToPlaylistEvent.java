/*
 * Holds a video ID string; @Data generates the constructor, getter and value equality.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

@Data
public final class AddToPlaylistEvent {

    private final String videoId;
}
