/*
 * Result of moving mylist entries: matched, moved and duplicate ids as lists of longs, each null
 * when the response omits it.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.util.List;

public class MoveMylist extends GadgetApiResponse {
    private List<Long> matches;
    private List<Long> moved;
    private List<Long> duplicates;

    public List<Long> getDuplicates() {
        return duplicates;
    }

    public List<Long> getMatches() {
        return matches;
    }

    public List<Long> getMoved() {
        return moved;
    }
}
