/*
 * Holds a single count value, read-only, which stays zero when never filled.
 */
package jp.solveren.melrotia.model.api.melrotia;

public class CopyCount {

    private long count;

    public long getCount() {
        return count;
    }

}
