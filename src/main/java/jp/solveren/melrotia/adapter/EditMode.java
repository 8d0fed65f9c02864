/*
 * Names four edit modes a list can use: delete, sort, move, copy.
 */
package jp.solveren.melrotia.adapter;

public enum EditMode {
    DELETE,
    SORT,
    MOVE,
    COPY,
}
