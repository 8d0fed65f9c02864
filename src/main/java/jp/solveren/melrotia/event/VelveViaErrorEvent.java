/*
 * Holds a mylist ID, an Exception and the copyingAsMylist flag; the constructor takes them in
 * field order.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

@Data
public final class VelveViaErrorEvent {

    private final long mylistId;
    private final Exception throwable;
    private final boolean copyingAsMylist;
}
