/*
 * Names the failing video by its ID; Lombok generates the constructor, getter and equals.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

@Data
public final class MusicValidationErrorEvent {

    private final String videoId;
}
