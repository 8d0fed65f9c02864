/*
 * Holds one integer status, read through getStatus and printed as Meta(status=N).
 */
package jp.solveren.melrotia.model.api.publicapi;

import java.io.Serializable;

public class Meta implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Meta(status=" + getStatus() + ")";
    }
}
