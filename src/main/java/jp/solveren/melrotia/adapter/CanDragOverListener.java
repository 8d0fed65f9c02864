/*
 * Lets a drag ask whether an item may move over the given target position.
 */
package jp.solveren.melrotia.adapter;

public interface CanDragOverListener {
    boolean canDragOver(int toPosition);
}
