/*
 * Response holding a list of Info items; the list starts empty, so a response without items still
 * yields an empty list.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.util.ArrayList;
import java.util.List;

public class InfoList extends GadgetApiResponse {
    private List<Info> items = new ArrayList<>();

    public List<Info> getItems() {
        return items;
    }
}
