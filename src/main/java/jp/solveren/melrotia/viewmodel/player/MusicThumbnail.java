/*
 * Immutable value of a video id, a data source and a boxed, nullable length in seconds, with
 * Lombok-generated getters and equality.
 */
package jp.solveren.melrotia.viewmodel.player;

import lombok.Value;

@Value
public class MusicThumbnail {
    private final String videoId;
    private final String dataSource;
    private final Long lengthInSeconds;

}
