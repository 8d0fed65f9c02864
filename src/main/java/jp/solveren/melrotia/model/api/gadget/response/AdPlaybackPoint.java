/*
 * Serializable holder of ad slots for playback, split into PreRoll, MidRoll and PostRoll lists.
 * The constructor starts all three empty, so a constructed object returns empty lists, not null,
 * unless they are replaced. toString prints the lists in pre, mid, post order.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdPlaybackPoint implements Serializable {
    private List<PreRoll> preroll;
    private List<MidRoll> midroll;
    private List<PostRoll> postroll;

    public AdPlaybackPoint() {
        preroll = new ArrayList<>();
        midroll = new ArrayList<>();
        postroll = new ArrayList<>();
    }

    public List<MidRoll> getMidroll() {
        return midroll;
    }

    public List<PostRoll> getPostroll() {
        return postroll;
    }

    public List<PreRoll> getPreroll() {
        return preroll;
    }

    @Override
    public String toString() {
        return "AdPlaybackPoint(preroll=" + getPreroll() + ", midroll=" + getMidroll() + ", postroll=" + getPostroll() + ")";
    }
}
