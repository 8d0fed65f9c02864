/*
 * A mid-roll ad slot listed by AdPlaybackPoint, with an id, a skippable type and a timing value
 * that PreRoll and PostRoll lack. toString prints all three.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

public class MidRoll implements Serializable {
    private long id;
    private int skippableType;
    private long timingMsec;

    public long getId() {
        return id;
    }

    public int getSkippableType() {
        return skippableType;
    }

    public long getTimingMsec() {
        return timingMsec;
    }

    @Override
    public String toString() {
        return "MidRoll(id=" + getId() + ", skippableType=" + getSkippableType() + ", timingMsec=" + getTimingMsec() + ")";
    }
}
