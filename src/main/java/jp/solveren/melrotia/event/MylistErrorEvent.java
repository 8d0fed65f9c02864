/*
 * Pairs a mylist ID with the Exception in the field throwable; the constructor takes them in that
 * order.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

@Data
public final class MylistErrorEvent {

    private final long mylistId;
    private final Exception throwable;
}
