/*
 * A pre-roll ad slot in AdPlaybackPoint with an id and a skippable type; toString prints both.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

public class PreRoll implements Serializable {
    private long id;
    private int skippableType;

    public long getId() {
        return id;
    }

    public int getSkippableType() {
        return skippableType;
    }

    @Override
    public String toString() {
        return "PreRoll(id=" + getId() + ", skippableType=" + getSkippableType() + ")";
    }
}
