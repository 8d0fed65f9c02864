/*
 * Immutable event holding one video ID; Lombok supplies constructor and getter.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

@Data
public final class ShowDetailEvent {
    private final String videoId;
}
